/*
 * Rewrites the damage source passed into hurt. A player attack from a player whose main-hand tool
 * has Attuned becomes a source of the attuned damage type, keeping the same direct entity and the
 * player as the causing entity. Every other source passes through unchanged.
 */
package jf.crimson.melded.mixin;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.AttunedModifier;
import jf.crimson.melded.registry.ModDamageTypes;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityAttunedDamageMixin {

    /**
     * Replaces the method argument at HEAD, so everything in hurt after this point sees the
     * converted source.
     */
    @ModifyVariable(method = "hurt", at = @At("HEAD"), argsOnly = true)
    private DamageSource melded$convertAttunedDamageSource(DamageSource source) {
        if (!source.is(DamageTypes.PLAYER_ATTACK)) return source;
        if (!(source.getEntity() instanceof Player attacker)) return source;

        int level = melded$getAttunedLevel(attacker.getMainHandItem());
        // Only whether the level is positive matters here; the cap at 3 does not change the
        // outcome.
        if (level <= 0) return source;

        LivingEntity target = (LivingEntity) (Object) this;
        Entity direct = source.getDirectEntity();
        // The OrThrow lookups throw if the damage type registry or the attuned entry cannot be
        // resolved from the target's level.
        return new DamageSource(
                target.level().registryAccess()
                        .lookupOrThrow(Registries.DAMAGE_TYPE)
                        .getOrThrow(ModDamageTypes.ATTUNED),
                direct,
                attacker);
    }

    private static int melded$getAttunedLevel(ItemStack stack) {
        return Math.min(3, ToolModifierLevels.getLevel(stack, AttunedModifier.ID));
    }
}
