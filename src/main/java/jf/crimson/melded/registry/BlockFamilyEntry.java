package jf.crimson.melded.registry;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Holds the 3 or 4 DeferredBlock references for a block family.
 */
public record BlockFamilyEntry(
        DeferredBlock<? extends Block> base,
        DeferredBlock<StairBlock> stairs,
        DeferredBlock<SlabBlock> slab,
        DeferredBlock<WallBlock> wall
) {
    /** Whether this entry includes a wall block. */
    public boolean hasWall() {
        // wall is null for families without a wall block, so check this before calling
        // wall().get().
        return wall != null;
    }
}
