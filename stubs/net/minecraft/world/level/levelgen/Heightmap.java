// Stand-in for Minecraft's Heightmap: the heightmap kinds and which block states each counts.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    /**
     * Minecraft's blocksMotion instead requires a solid state and excludes cobwebs and bamboo
     * saplings; here any non-air block with collision counts.
     */
    private static boolean blocksMotion(BlockState state) {
        return state.getBlock().properties().hasCollision() && !state.isAir();
    }

    public enum Types {
        WORLD_SURFACE_WG("WORLD_SURFACE_WG", state -> !state.isAir()),
        WORLD_SURFACE("WORLD_SURFACE", state -> !state.isAir()),
        OCEAN_FLOOR_WG("OCEAN_FLOOR_WG", Heightmap::blocksMotion),
        OCEAN_FLOOR("OCEAN_FLOOR", Heightmap::blocksMotion),
        MOTION_BLOCKING("MOTION_BLOCKING", state -> blocksMotion(state) || !state.getFluidState().isEmpty()),
        MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES",
                state -> (blocksMotion(state) || !state.getFluidState().isEmpty()) && !state.is(BlockTags.LEAVES));

        private final String serializationKey;
        private final Predicate<BlockState> isOpaque;

        Types(String serializationKey, Predicate<BlockState> isOpaque) {
            this.serializationKey = serializationKey;
            this.isOpaque = isOpaque;
        }

        public String getSerializationKey() {
            return serializationKey;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
