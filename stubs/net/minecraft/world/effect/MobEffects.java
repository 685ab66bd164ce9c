// Stand-in for Minecraft's MobEffects: the vanilla effects Melded names, registered under minecraft: ids.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    /**
     * Slowness carries no movement speed attribute modifier here, unlike Minecraft's.
     */
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0));
    public static final Holder<MobEffect> BLINDNESS = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23));

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
                ResourceKey.create(BuiltInRegistries.MOB_EFFECT.key(), ResourceLocation.withDefaultNamespace(name)), effect);
    }
}
