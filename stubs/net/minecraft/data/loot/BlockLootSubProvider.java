// Stand-in for Minecraft's BlockLootSubProvider: collects a loot table per block (datagen; conditions not modelled).
package net.minecraft.data.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public abstract class BlockLootSubProvider {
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
        return map.keySet();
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
