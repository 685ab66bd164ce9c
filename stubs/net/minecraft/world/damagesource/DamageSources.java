// Stand-in for Minecraft's DamageSources: builds damage sources from a level's damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.getHolderOrThrow(key));
    }

    /**
     * Each call builds a new DamageSource. Minecraft's DamageSources keeps one shared instance for
     * generic, fall, drown and lightning.
     */
    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource drown() {
        return source(DamageTypes.DROWN);
    }

    public DamageSource lightningBolt() {
        return source(DamageTypes.LIGHTNING_BOLT);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(damageTypes.getHolderOrThrow(DamageTypes.PLAYER_ATTACK), player);
    }
}
