// Stand-in for Minecraft's DamageTypes: the vanilla damage type keys Melded names, and their registration.
package net.minecraft.world.damagesource;

import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> DROWN = key("drown");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** Registers the vanilla damage types above into a server's damage type registry. */
    public static void bootstrap(WritableRegistry<DamageType> registry) {
        // Only these five types are registered, straight into a WritableRegistry. Minecraft's
        // bootstrap fills every vanilla damage type through a bootstrap context, with scaling and
        // effects.
        registry.register(LIGHTNING_BOLT, new DamageType("lightningBolt", 0.1F));
        registry.register(GENERIC, new DamageType("generic", 0.0F));
        registry.register(PLAYER_ATTACK, new DamageType("player", 0.1F));
        registry.register(FALL, new DamageType("fall", 0.0F));
        registry.register(DROWN, new DamageType("drown", 0.0F));
    }
}
