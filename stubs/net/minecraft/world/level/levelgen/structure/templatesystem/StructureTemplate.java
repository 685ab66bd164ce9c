// Stand-in for Minecraft's StructureTemplate: a box of block states that can be placed rotated and mirrored.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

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

    /**
     * Reads a structure file's contents: "size" [x, y, z], "palette" [{Name, Properties}] and "blocks"
     * [{pos: [x, y, z], state: palette index}]; block entity data and entities are not kept here.
     */
    public void load(CompoundTag tag) {
        ListTag sizeTag = tag.getList("size", Tag.TAG_INT);
        this.size = new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2));
        List<BlockState> palette = new ArrayList<>();
        ListTag paletteTag = tag.getList("palette", Tag.TAG_COMPOUND);
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(readBlockState(paletteTag.getCompound(i)));
        }
        blocks.clear();
        ListTag blocksTag = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag block = blocksTag.getCompound(i);
            ListTag pos = block.getList("pos", Tag.TAG_INT);
            blocks.add(new StructureBlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)),
                    palette.get(block.getInt("state"))));
        }
    }

    /** A palette entry: the block by its id (air if unknown) with the named property values. */
    private static BlockState readBlockState(CompoundTag entry) {
        Block block = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(entry.getString("Name"))).orElse(Blocks.AIR);
        BlockState state = block.defaultBlockState();
        CompoundTag properties = entry.getCompound("Properties");
        for (String name : properties.getAllKeys()) {
            Property<?> property = block.getStateDefinition().getProperty(name);
            if (property != null) {
                state = withValue(state, property, properties.getString(name));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
        return property.getValue(text).map(value -> state.setValue(property, value)).orElse(state);
    }

    public List<StructureBlockInfo> getBlocks() {
        return List.copyOf(blocks);
    }

    /** Where to place from so that the rotated and mirrored template's box starts at pos. */
    public BlockPos getZeroPositionWithTransform(BlockPos pos, Mirror mirror, Rotation rotation) {
        BlockPos far = transform(new BlockPos(size.getX() - 1, 0, size.getZ() - 1), mirror, rotation, BlockPos.ZERO);
        return pos.offset(Math.max(0, -far.getX()), 0, Math.max(0, -far.getZ()));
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
            // The state is kept as stored, while Minecraft's placeInWorld first mirrors and
            // rotates each state by the settings.
            StructureBlockInfo placed = new StructureBlockInfo(worldPos, info.state());
            for (StructureProcessor processor : settings.getProcessors()) {
                placed = processor.processBlock(level, offset, pos, info, placed, settings);
                if (placed == null) {
                    break;
                }
            }
            if (placed != null) {
                // Sets the block with no bounding-box clipping and no block entity data, both of
                // which Minecraft's placeInWorld applies.
                level.setBlock(placed.pos(), placed.state(), flags);
            }
        }
        return true;
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state) {
    }
}
