// Stand-in for Minecraft's StructureTemplate: a box of block states that can be placed rotated and mirrored.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;
    private String author = "?";

    public Vec3i getSize() {
        return size;
    }

    public Vec3i getSize(Rotation rotation) {
        return switch (rotation) {
            case CLOCKWISE_90, COUNTERCLOCKWISE_90 -> new Vec3i(size.getZ(), size.getY(), size.getX());
            default -> size;
        };
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    /** Sets the template's size and contents (positions relative to its corner). */
    public void setContents(Vec3i size, List<StructureBlockInfo> contents) {
        this.size = size;
        this.blocks.clear();
        this.blocks.addAll(contents);
    }

    public List<StructureBlockInfo> getBlocks() {
        return List.copyOf(blocks);
    }

    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        return transform(pos, settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
    }

    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.getX();
        int pz = pivot.getZ();
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> mirrored ? new BlockPos(x, y, z) : pos;
        };
    }

    public boolean placeInWorld(ServerLevelAccessor level, BlockPos offset, BlockPos pos, StructurePlaceSettings settings,
            RandomSource random, int flags) {
        if (blocks.isEmpty()) {
            return false;
        }
        for (StructureBlockInfo info : blocks) {
            BlockPos worldPos = calculateRelativePosition(settings, info.pos()).offset(offset);
            StructureBlockInfo placed = new StructureBlockInfo(worldPos, info.state());
            for (StructureProcessor processor : settings.getProcessors()) {
                placed = processor.processBlock(level, offset, pos, info, placed, settings);
                if (placed == null) {
                    break;
                }
            }
            if (placed != null) {
                level.setBlock(placed.pos(), placed.state(), flags);
            }
        }
        return true;
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state) {
    }
}
