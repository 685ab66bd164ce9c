// Stand-in for Minecraft's BlockGetter: read access to block states, and ray clipping against their shapes.
package net.minecraft.world.level;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Walks the blocks along the ray and returns the first block or fluid shape it enters, or a miss. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z));
        int stepX = (int) Math.signum(delta.x);
        int stepY = (int) Math.signum(delta.y);
        int stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.z);
        double tMaxX = tDeltaX * (stepX > 0 ? 1.0 - Mth.frac(from.x) : Mth.frac(from.x));
        double tMaxY = tDeltaY * (stepY > 0 ? 1.0 - Mth.frac(from.y) : Mth.frac(from.y));
        double tMaxZ = tDeltaZ * (stepZ > 0 ? 1.0 - Mth.frac(from.z) : Mth.frac(from.z));
        while (true) {
            BlockHitResult hit = clipBlock(context, pos.immutable(), from, to);
            if (hit != null) {
                return hit;
            }
            if (tMaxX > 1.0 && tMaxY > 1.0 && tMaxZ > 1.0) {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                pos.move(stepX, 0, 0);
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                pos.move(0, stepY, 0);
                tMaxY += tDeltaY;
            } else {
                pos.move(0, 0, stepZ);
                tMaxZ += tDeltaZ;
            }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (VoxelShape shape : List.of(context.getBlockShape(getBlockState(pos), this, pos),
                context.getFluidShape(getFluidState(pos), this, pos))) {
            for (AABB box : shape.toAabbs()) {
                AABB placed = box.move(pos.getX(), pos.getY(), pos.getZ());
                Optional<Vec3> point = placed.clip(from, to);
                if (point.isPresent() && point.get().distanceToSqr(from) < bestDistance) {
                    bestDistance = point.get().distanceToSqr(from);
                    best = new BlockHitResult(point.get(), faceAt(placed, point.get()), pos, placed.contains(from));
                }
            }
        }
        return best;
    }

    private static Direction faceAt(AABB box, Vec3 point) {
        double[] distances = {point.x - box.minX, box.maxX - point.x, point.y - box.minY, box.maxY - point.y,
                point.z - box.minZ, box.maxZ - point.z};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int nearest = 0;
        for (int i = 1; i < distances.length; i++) {
            if (Math.abs(distances[i]) < Math.abs(distances[nearest])) {
                nearest = i;
            }
        }
        return faces[nearest];
    }

    default int getMinBuildHeight() {
        // A fixed -64 here, whereas in Minecraft the level's dimension type sets the lowest build
        // height, which is 0 in the Nether and the End.
        return -64;
    }

    default int getHeight() {
        // A fixed 384 rows here, whereas in Minecraft the dimension type also sets the height,
        // which is 256 in the Nether and the End.
        return 384;
    }

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }
}
