// Stand-in for Minecraft's NaturalSpawner: the last step of spawning one mob naturally. No biome spawn lists and
// no equipment rolls: the caller brings the mob as the game would have made it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** Places the mob, posts FinalizeSpawnEvent (NATURAL; cancelled, it does not spawn), then the level adds it. */
    public static boolean spawnMob(ServerLevel level, Mob mob, BlockPos pos) {
        // No spawn-rule or obstruction checks run here, unlike the game's natural spawning.
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        if (NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, MobSpawnType.NATURAL)).isCanceled()) {
            return false;
        }
        return level.addFreshEntity(mob);
    }
}
