// Stand-in for Minecraft's BlockLootSubProvider: collects a loot table per block and hands each known block's table on
// under blocks/<path> (datagen). The vanilla helpers give the game's drops (no explosion decay: the host has no explosions).
package net.minecraft.data.loot;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.AnyOfCondition;
import net.minecraft.world.level.storage.loot.predicates.BonusLevelTableCondition;
import net.minecraft.world.level.storage.loot.predicates.InvertedLootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.MatchTool;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    protected static final float[] NORMAL_LEAVES_SAPLING_CHANCES = {0.05F, 0.0625F, 0.083333336F, 0.1F};
    private static final float[] NORMAL_LEAVES_STICK_CHANCES = {0.02F, 0.022222223F, 0.025F, 0.033333335F, 0.1F};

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

    /**
     * Returns only the blocks that were given a table, so the missing-table error below cannot
     * fire unless a subclass overrides this; the game's version returns every registered block.
     */
    protected Iterable<Block> getKnownBlocks() {
        return List.copyOf(map.keySet());
    }

    @Override
    public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
        generate();
        Set<Block> done = new HashSet<>();
        // Feature flags are not consulted here. The game skips blocks not enabled in
        // enabledFeatures, and it keys each table by the block's own loot table id rather than its
        // registry id, skipping blocks that have no loot table.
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

    /** Drops the door from its lower half only. */
    protected LootTable.Builder createDoorTable(Block door) {
        return LootTable.lootTable().withPool(LootPool.lootPool()
                .when(LootItemBlockStatePropertyCondition.hasBlockStateProperties(door, DoorBlock.HALF, DoubleBlockHalf.LOWER))
                .add(LootItem.lootTableItem(door)));
    }

    /** Drops the slab, two of it from a double slab. */
    protected LootTable.Builder createSlabItemTable(Block slab) {
        return LootTable.lootTable().withPool(LootPool.lootPool()
                .add(LootItem.lootTableItem(slab).apply(SetItemCountFunction.setCount(ConstantValue.exactly(2.0F))
                        .when(LootItemBlockStatePropertyCondition.hasBlockStateProperties(slab, SlabBlock.TYPE, SlabType.DOUBLE)))));
    }

    public LootTable.Builder createSilkTouchOnlyTable(ItemLike item) {
        return LootTable.lootTable().withPool(LootPool.lootPool().when(hasSilkTouch()).add(LootItem.lootTableItem(item)));
    }

    /** The leaves to shears or Silk Touch; otherwise the sapling and 1-2 sticks, each by its chance (raised by Fortune). */
    protected LootTable.Builder createLeavesDrops(Block leaves, Block sapling, float... chances) {
        LootItemCondition.Builder shearsOrSilkTouch = AnyOfCondition.anyOf(
                MatchTool.toolMatches(ItemPredicate.Builder.item().of(Items.SHEARS)), hasSilkTouch());
        LootItemCondition.Builder otherwise = InvertedLootItemCondition.invert(shearsOrSilkTouch);
        return LootTable.lootTable()
                .withPool(LootPool.lootPool().when(shearsOrSilkTouch).add(LootItem.lootTableItem(leaves)))
                .withPool(LootPool.lootPool().when(otherwise)
                        .when(BonusLevelTableCondition.bonusLevelFlatChance(Enchantments.FORTUNE, chances))
                        .add(LootItem.lootTableItem(sapling)))
                .withPool(LootPool.lootPool().when(otherwise)
                        .when(BonusLevelTableCondition.bonusLevelFlatChance(Enchantments.FORTUNE, NORMAL_LEAVES_STICK_CHANCES))
                        .add(LootItem.lootTableItem(Items.STICK).apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 2.0F)))));
    }

    protected LootItemCondition.Builder hasSilkTouch() {
        return MatchTool.toolMatches(ItemPredicate.Builder.item().hasEnchantment(Enchantments.SILK_TOUCH, 1));
    }
}
