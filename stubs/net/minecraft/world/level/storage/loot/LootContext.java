// Stand-in for Minecraft's LootContext: the level, random source, queried table and tool of one loot roll.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootContext {
    private final ServerLevel level;
    private final RandomSource random;
    private final ResourceLocation queriedLootTableId;
    private final ItemStack tool;

    public LootContext(ServerLevel level, RandomSource random, ResourceLocation queriedLootTableId, ItemStack tool) {
        this.level = level;
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
        this.tool = tool;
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
}
