// Stand-in for Minecraft's LootContext: the level, random source, queried table, tool and broken block state of one
// loot roll.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;

public class LootContext {
    private final ServerLevel level;
    private final RandomSource random;
    private final ResourceLocation queriedLootTableId;
    private final ItemStack tool;
    private final BlockState blockState;

    public LootContext(ServerLevel level, RandomSource random, ResourceLocation queriedLootTableId, ItemStack tool) {
        this(level, random, queriedLootTableId, tool, null);
    }

    public LootContext(ServerLevel level, RandomSource random, ResourceLocation queriedLootTableId, ItemStack tool,
            BlockState blockState) {
        this.level = level;
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
        this.tool = tool;
        this.blockState = blockState;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    // NeoForge extension: the id of the loot table being rolled.
    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId;
    }

    /** The tool used (the TOOL parameter), or the empty stack. */
    public ItemStack getTool() {
        return tool;
    }

    /** The broken block's state (the BLOCK_STATE parameter), or null when no block was broken. */
    public BlockState getBlockState() {
        return blockState;
    }

    /** The tool's level of the enchantment, as the loot conditions on enchantments read it. */
    public int getToolEnchantmentLevel(ResourceKey<Enchantment> enchantment) {
        return EnchantmentHelper.getItemEnchantmentLevel(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(enchantment), tool);
    }
}
