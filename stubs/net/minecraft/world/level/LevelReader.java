// Stand-in for Minecraft's LevelReader: block reads plus heightmap queries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    /** The y just above the highest block in the column that the heightmap type counts. */
    default int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, getMaxBuildHeight() - 1, z);
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            pos.set(x, y, z);
            if (type.isOpaque().test(getBlockState(pos))) {
                return y + 1;
            }
        }
        return getMinBuildHeight();
    }

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }
}
