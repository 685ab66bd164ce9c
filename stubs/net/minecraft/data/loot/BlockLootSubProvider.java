// Stand-in for Minecraft's BlockLootSubProvider: collects a loot table per block and hands each known block's table on
// under blocks/<path> (datagen; the vanilla helpers' extra conditions and counts are not modelled: each drops its item).
package net.minecraft.data.loot;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    protected static final float[] NORMAL_LEAVES_SAPLING_CHANCES = {0.05F, 0.0625F, 0.083333336F, 0.1F};

    protected final Set<Item> explosionResistant;
    protected final FeatureFlagSet enabledFeatures;
    protected final HolderLookup.Provider registries;
    protected final Map<Block, LootTable.Builder> map = new LinkedHashMap<>();

    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, HolderLookup.Provider registries) {
        this.explosionResistant = explosionResistant;
        this.enabledFeatures = enabledFeatures;
        this.registries = registries;
    }

    protected abstract void generate();

    protected Iterable<Block> getKnownBlocks() {
        return List.copyOf(map.keySet());
    }

    @Override
    public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
        generate();
        Set<Block> done = new HashSet<>();
        for (Block block : getKnownBlocks()) {
            if (done.add(block)) {
                LootTable.Builder table = map.remove(block);
                if (table == null) {
                    throw new IllegalStateException("Missing loot table for " + BuiltInRegistries.BLOCK.getKey(block));
                }
                output.accept(ResourceKey.create(Registries.LOOT_TABLE,
                        BuiltInRegistries.BLOCK.getKey(block).withPrefix("blocks/")), table);
            }
        }
        if (!map.isEmpty()) {
            throw new IllegalStateException("Created block loot tables for blocks not listed as known: " + map.keySet());
        }
    }

    protected void add(Block block, LootTable.Builder builder) {
        map.put(block, builder);
    }

    protected void add(Block block, Function<Block, LootTable.Builder> factory) {
        add(block, factory.apply(block));
    }

    protected void dropSelf(Block block) {
        dropOther(block, block);
    }

    protected void dropOther(Block block, ItemLike item) {
        add(block, createSingleItemTable(item));
    }

    public LootTable.Builder createSingleItemTable(ItemLike item) {
        return LootTable.lootTable().withPool(LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(item)));
    }

    protected LootTable.Builder createDoorTable(Block door) {
        return createSingleItemTable(door);
    }

    protected LootTable.Builder createSlabItemTable(Block slab) {
        return createSingleItemTable(slab);
    }

    public LootTable.Builder createSilkTouchOnlyTable(ItemLike item) {
        return createSingleItemTable(item);
    }

    protected LootTable.Builder createLeavesDrops(Block leaves, Block sapling, float... chances) {
        return createSingleItemTable(sapling);
    }
}
