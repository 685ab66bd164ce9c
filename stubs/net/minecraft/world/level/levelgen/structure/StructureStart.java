// Stand-in for Minecraft's StructureStart: a placed structure and the boxes of its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.BlockPos;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, List.of());

    private final Structure structure;
    private final List<BoundingBox> pieces;

    public StructureStart(Structure structure, List<BoundingBox> pieces) {
        this.structure = structure;
        this.pieces = List.copyOf(pieces);
    }

    public boolean isValid() {
        // Also requires a structure, while Minecraft's isValid checks only for pieces.
        return structure != null && !pieces.isEmpty();
    }

    public boolean hasPieceAt(BlockPos pos) {
        return pieces.stream().anyMatch(box -> box.isInside(pos));
    }
}
