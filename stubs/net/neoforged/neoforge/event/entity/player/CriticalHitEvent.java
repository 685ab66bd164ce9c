// Stand-in for NeoForge's CriticalHitEvent: fired in Player.attack to decide whether the hit is critical and by
// how much a critical hit multiplies the damage. Starts from the vanilla decision.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    private final Entity target;
    private final float vanillaDamageMultiplier;
    private final boolean vanillaCritical;
    private float damageMultiplier;
    private boolean criticalHit;

    public CriticalHitEvent(Player player, Entity target, float damageMultiplier, boolean criticalHit) {
        super(player);
        this.target = target;
        this.vanillaDamageMultiplier = damageMultiplier;
        this.vanillaCritical = criticalHit;
        this.damageMultiplier = damageMultiplier;
        this.criticalHit = criticalHit;
    }

    public Entity getTarget() {
        return target;
    }

    public float getDamageMultiplier() {
        return damageMultiplier;
    }

    public void setDamageMultiplier(float damageMultiplier) {
        this.damageMultiplier = damageMultiplier;
    }

    public boolean isCriticalHit() {
        return criticalHit;
    }

    public void setCriticalHit(boolean criticalHit) {
        this.criticalHit = criticalHit;
    }

    public float getVanillaMultiplier() {
        return vanillaDamageMultiplier;
    }

    public boolean isVanillaCritical() {
        return vanillaCritical;
    }
}
