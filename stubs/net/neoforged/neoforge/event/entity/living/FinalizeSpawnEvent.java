// Stand-in for NeoForge's FinalizeSpawnEvent: fired when a mob is finalised on spawning, with how it spawned.
// Cancelling it means the mob does not spawn.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class FinalizeSpawnEvent extends EntityEvent implements ICancellableEvent {
    private final Mob mob;
    private final ServerLevelAccessor level;
    private final MobSpawnType spawnType;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) {
        super(mob);
        this.mob = mob;
        this.level = level;
        this.spawnType = spawnType;
    }

    @Override
    public Mob getEntity() {
        return mob;
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }
}
