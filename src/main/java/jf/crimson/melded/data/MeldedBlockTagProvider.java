/*
 * Fills vanilla block tags for the "melded" namespace. These are the tool tags that decide which
 * tool mines a block, plus category tags such as logs, planks, walls and wool. Each wood set and
 * stone family from ModBlocks is tagged in a loop, and the remaining blocks are listed by name.
 * The private helpers each wrap tag(...).add for one tag, so a caller can pass any number of
 * blocks.
 */
package jf.crimson.melded.data;

import java.util.concurrent.CompletableFuture;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Provides block tags.
 */
public final class MeldedBlockTagProvider extends BlockTagsProvider {
    public MeldedBlockTagProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, @Nullable ExistingFileHelper existingFileHelper) {
        super(output, lookupProvider, "melded", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        // The melding table is tagged for axes alongside the wood blocks.
        addMineableWithAxe(ModBlocks.MELDING_TABLE.get());

        // The sign and sapling entries in this loop are the fixed mulberry blocks rather than
        // members of woodSet, so they are added on every pass.
        for (final ModBlocks.WoodSetEntry woodSet : ModBlocks.WOOD_SETS) {
            addMineableWithAxe(
                woodSet.log().get(),
                woodSet.strippedLog().get(),
                woodSet.wood().get(),
                woodSet.strippedWood().get(),
                woodSet.planks().base().get(),
                woodSet.planks().stairs().get(),
                woodSet.planks().slab().get(),
                woodSet.fence().get(),
                woodSet.fenceGate().get(),
                woodSet.door().get(),
                woodSet.trapdoor().get(),
                woodSet.pressurePlate().get(),
                woodSet.button().get(),
                ModBlocks.MULBERRY_SIGN.get(),
                ModBlocks.MULBERRY_WALL_SIGN.get(),
                ModBlocks.MULBERRY_HANGING_SIGN.get(),
                ModBlocks.MULBERRY_WALL_HANGING_SIGN.get()
            );
            // Leaves go in the hoe tag, not the axe tag.
            addMineableWithHoe(woodSet.leaves().get());
            // Log, stripped log, wood and stripped wood all join both LOGS and LOGS_THAT_BURN.
            tag(BlockTags.LOGS).add(
                woodSet.log().get(),
                woodSet.strippedLog().get(),
                woodSet.wood().get(),
                woodSet.strippedWood().get()
            );
            tag(BlockTags.LOGS_THAT_BURN).add(
                woodSet.log().get(),
                woodSet.strippedLog().get(),
                woodSet.wood().get(),
                woodSet.strippedWood().get()
            );
            tag(BlockTags.PLANKS).add(woodSet.planks().base().get());
            tag(BlockTags.WOODEN_STAIRS).add(woodSet.planks().stairs().get());
            tag(BlockTags.WOODEN_SLABS).add(woodSet.planks().slab().get());
            tag(BlockTags.WOODEN_FENCES).add(woodSet.fence().get());
            tag(BlockTags.FENCE_GATES).add(woodSet.fenceGate().get());
            tag(BlockTags.WOODEN_DOORS).add(woodSet.door().get());
            tag(BlockTags.WOODEN_TRAPDOORS).add(woodSet.trapdoor().get());
            tag(BlockTags.WOODEN_PRESSURE_PLATES).add(woodSet.pressurePlate().get());
            tag(BlockTags.WOODEN_BUTTONS).add(woodSet.button().get());
            tag(BlockTags.LEAVES).add(woodSet.leaves().get());
            tag(BlockTags.SAPLINGS).add(ModBlocks.MULBERRY_SAPLING.get());
            tag(BlockTags.STANDING_SIGNS).add(ModBlocks.MULBERRY_SIGN.get());
            tag(BlockTags.WALL_SIGNS).add(ModBlocks.MULBERRY_WALL_SIGN.get());
            tag(BlockTags.CEILING_HANGING_SIGNS).add(ModBlocks.MULBERRY_HANGING_SIGN.get());
            tag(BlockTags.WALL_HANGING_SIGNS).add(ModBlocks.MULBERRY_WALL_HANGING_SIGN.get());
        }

        // Budding basalt and every rhodonite growth stage need a pickaxe.
        addMineableWithPickaxe(
            ModBlocks.BUDDING_BASALT.get(),
            ModBlocks.SMALL_RHODONITE_BUD.get(),
            ModBlocks.MEDIUM_RHODONITE_BUD.get(),
            ModBlocks.LARGE_RHODONITE_BUD.get(),
            ModBlocks.RHODONITE_CLUSTER.get()
        );

        // Stone family blocks need a pickaxe. Walls also join WALLS, which WallBlock checks when
        // deciding whether to connect to a neighbour.
        for (final ModBlocks.BlockFamilyEntry family : ModBlocks.STONE_FAMILIES) {
            addMineableWithPickaxe(family.base().get(), family.stairs().get(), family.slab().get());
            if (family.hasWall()) {
                addMineableWithPickaxe(family.wall().get());
                addWalls(family.wall().get());
            }
        }

        // Tilled gravel and the tilled sands use the shovel tag.
        addMineableWithShovel(ModBlocks.TILLED_GRAVEL.get(), ModBlocks.TILLED_SAND.get(), ModBlocks.TILLED_RED_SAND.get());
        tag(BlockTags.WOOL).add(
            ModBlocks.SILK_BUD.get(),
            ModBlocks.MEDIUM_SILK_BUD.get(),
            ModBlocks.LARGE_SILK_BUD.get(),
            ModBlocks.SILK_BLOCK.get()
        );
    }

    /**
     * Each helper passes its varargs array straight to the tag builder, so a call with no blocks
     * adds nothing.
     */
    private void addMineableWithHoe(final Block... blocks) {
        tag(BlockTags.MINEABLE_WITH_HOE).add(blocks);
    }

    private void addMineableWithPickaxe(final Block... blocks) {
        tag(BlockTags.MINEABLE_WITH_PICKAXE).add(blocks);
    }

    private void addMineableWithShovel(final Block... blocks) {
        tag(BlockTags.MINEABLE_WITH_SHOVEL).add(blocks);
    }

    private void addMineableWithAxe(final Block... blocks) {
        tag(BlockTags.MINEABLE_WITH_AXE).add(blocks);
    }

    private void addWalls(final Block... blocks) {
        tag(BlockTags.WALLS).add(blocks);
    }
}
