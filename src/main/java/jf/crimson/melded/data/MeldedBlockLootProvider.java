/*
 * Generates block loot tables for the mod's stone families, wood sets, silk blocks and tilled
 * blocks. generate assigns each block a table, mostly self-drops via dropSelf, with special
 * builders for slabs, doors, leaves, wall signs, silk buds and the silk block. getKnownBlocks
 * lists the same blocks so the base class can check that the two agree. The family helpers serve
 * both passes, and each covers a family's wall only when hasWall is true.
 */
package jf.crimson.melded.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.MatchTool;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public final class MeldedBlockLootProvider extends BlockLootSubProvider {
    public MeldedBlockLootProvider(HolderLookup.Provider lookupProvider) {
        // The empty set means no item is exempt from the explosion conditions that dropSelf and
        // similar builders attach; tables are built under the default feature flags.
        super(Set.of(), FeatureFlags.DEFAULT_FLAGS, lookupProvider);
    }

    @Override
    protected void generate() {
        for (ModBlocks.BlockFamilyEntry family : ModBlocks.STONE_FAMILIES) {
            addFamilyDrops(family);
        }

        for (ModBlocks.WoodSetEntry woodSet : ModBlocks.WOOD_SETS) {
            dropSelf(woodSet.log().get());
            dropSelf(woodSet.strippedLog().get());

            dropSelf(woodSet.wood().get());
            dropSelf(woodSet.strippedWood().get());

            addFamilyDrops(woodSet.planks());

            dropSelf(woodSet.fence().get());
            dropSelf(woodSet.fenceGate().get());

            // The door table drops the item only from the lower half, so breaking a two-block door
            // yields one door.
            add(
                woodSet.door().get(),
                block -> createDoorTable(block)
            );

            // Leaves drop themselves when broken with shears or Silk Touch; otherwise they roll
            // this set's sapling at the normal sapling chances, plus sticks.
            add(
                woodSet.leaves().get(),
                createLeavesDrops(
                    woodSet.leaves().get(),
                    woodSet.sapling().get(),
                    NORMAL_LEAVES_SAPLING_CHANCES
                )
            );
            dropSelf(woodSet.trapdoor().get());
            dropSelf(woodSet.pressurePlate().get());
            dropSelf(woodSet.button().get());

            // These mulberry entries do not come from woodSet and are added on every loop pass.
            // add replaces an existing entry for the same block, so the resulting tables are the
            // same whatever the number of wood sets.
            dropSelf(ModBlocks.MULBERRY_SIGN.get());
            // Breaking a wall sign yields the standing sign item rather than the wall block.
            dropOther(
                ModBlocks.MULBERRY_WALL_SIGN.get(),
                ModBlocks.MULBERRY_SIGN.get()
            );
            dropSelf(ModBlocks.MULBERRY_SAPLING.get());

            dropSelf(ModBlocks.MULBERRY_HANGING_SIGN.get());
            dropOther(
                ModBlocks.MULBERRY_WALL_HANGING_SIGN.get(),
                ModBlocks.MULBERRY_HANGING_SIGN.get()
            );
        }

        // Each silk bud drops itself only when mined with Silk Touch; with any other tool it drops
        // nothing.
        add(
            ModBlocks.SILK_BUD.get(),
            createSilkTouchOnlyTable(ModBlocks.SILK_BUD.get())
        );

        add(
            ModBlocks.MEDIUM_SILK_BUD.get(),
            createSilkTouchOnlyTable(ModBlocks.MEDIUM_SILK_BUD.get())
        );

        add(
            ModBlocks.LARGE_SILK_BUD.get(),
            createSilkTouchOnlyTable(ModBlocks.LARGE_SILK_BUD.get())
        );

        // The silk block uses the local shears-only table rather than a base-class builder.
        add(
            ModBlocks.SILK_BLOCK.get(),
            createShearsOnlyTable(ModBlocks.SILK_BLOCK.get())
        );

        dropSelf(ModBlocks.TILLED_GRAVEL.get());
        dropSelf(ModBlocks.TILLED_SAND.get());
        dropSelf(ModBlocks.TILLED_RED_SAND.get());
    }

    private void addFamilyDrops(ModBlocks.BlockFamilyEntry family) {
        dropSelf(family.base().get());
        dropSelf(family.stairs().get());

        // The slab table drops two items when the block is in its double-slab state and one
        // otherwise.
        add(
            family.slab().get(),
            this::createSlabItemTable
        );

        if (family.hasWall()) {
            dropSelf(family.wall().get());
        }
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        List<Block> blocks = new ArrayList<>();

        addKnownFamilies(blocks, ModBlocks.STONE_FAMILIES);

        for (ModBlocks.WoodSetEntry woodSet : ModBlocks.WOOD_SETS) {
            blocks.add(woodSet.log().get());
            blocks.add(woodSet.strippedLog().get());
            blocks.add(woodSet.wood().get());
            blocks.add(woodSet.strippedWood().get());

            blocks.add(woodSet.fence().get());
            blocks.add(woodSet.fenceGate().get());
            blocks.add(woodSet.door().get());

            blocks.add(woodSet.trapdoor().get());
            blocks.add(woodSet.pressurePlate().get());
            blocks.add(woodSet.button().get());

            blocks.add(ModBlocks.MULBERRY_SIGN.get());
            blocks.add(ModBlocks.MULBERRY_WALL_SIGN.get());
            blocks.add(ModBlocks.MULBERRY_HANGING_SIGN.get());
            blocks.add(ModBlocks.MULBERRY_WALL_HANGING_SIGN.get());
            blocks.add(ModBlocks.MULBERRY_SAPLING.get());
            blocks.add(woodSet.leaves().get());

            addKnownFamily(blocks, woodSet.planks());
        }

        blocks.add(ModBlocks.SILK_BUD.get());
        blocks.add(ModBlocks.MEDIUM_SILK_BUD.get());
        blocks.add(ModBlocks.LARGE_SILK_BUD.get());
        blocks.add(ModBlocks.SILK_BLOCK.get());
        blocks.add(ModBlocks.TILLED_GRAVEL.get());
        blocks.add(ModBlocks.TILLED_SAND.get());
        blocks.add(ModBlocks.TILLED_RED_SAND.get());

        return blocks;
    }

    /**
     * A single roll yields the block itself, gated by a pool condition that requires shears; with
     * any other tool or none, the pool is skipped and nothing drops. No explosion condition is
     * attached.
     */
    private LootTable.Builder createShearsOnlyTable(Block block) {
        return LootTable.lootTable()
            .withPool(LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .when(MatchTool.toolMatches(
                    ItemPredicate.Builder.item()
                        .of(Items.SHEARS)
                ))
                .add(LootItem.lootTableItem(block))
            );
    }

    /**
     * Mirrors addFamilyDrops, including listing the wall only when hasWall is true, so the
     * known-block list and the generated tables stay in step.
     */
    private static void addKnownFamily(List<Block> blocks, ModBlocks.BlockFamilyEntry family) {
        blocks.add(family.base().get());
        blocks.add(family.stairs().get());
        blocks.add(family.slab().get());

        if (family.hasWall()) {
            blocks.add(family.wall().get());
        }
    }

    private static void addKnownFamilies(
        List<Block> blocks,
        List<ModBlocks.BlockFamilyEntry> families
    ) {
        for (ModBlocks.BlockFamilyEntry family : families) {
            addKnownFamily(blocks, family);
        }
    }
}
