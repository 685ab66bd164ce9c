// Stand-in for Minecraft's StructureManager: the structure starts placed in a level, found by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<Holder<Structure>> types = new ArrayList<>();
    private final List<StructureStart> starts = new ArrayList<>();

    /** Records a placed structure start (structures are not generated here). */
    public void addStart(Holder<Structure> structure, StructureStart start) {
        types.add(structure);
        starts.add(start);
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, HolderSet<Structure> structures) {
        for (int i = 0; i < starts.size(); i++) {
            if (structures.contains(types.get(i)) && starts.get(i).hasPieceAt(pos)) {
                return starts.get(i);
            }
        }
        return StructureStart.INVALID_START;
    }
}
