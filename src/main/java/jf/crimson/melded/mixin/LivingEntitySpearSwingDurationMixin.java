/*
 * Replaces the swing duration of any living entity holding a modular spear in its main hand with
 * one computed from its attack speed attribute. Other items, and speeds that are not finite or not
 * positive, keep the vanilla value.
 */
package jf.crimson.melded.mixin;

import jf.crimson.melded.item.ModularSpearItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a modular spear is held in the main hand, the swing duration is derived from
 * {@link Attributes#ATTACK_SPEED} as {@code 20 / speed} ticks (at least 1).
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntitySpearSwingDurationMixin {

    /**
     * Injected at RETURN, so the computed value overrides whatever the vanilla method returned.
     */
    @Inject(method = "getCurrentSwingDuration", at = @At("RETURN"), cancellable = true)
    private void melded$useVanillaSpearSwingDuration(CallbackInfoReturnable<Integer> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        ItemStack mainHand = self.getMainHandItem();
        if (!(mainHand.getItem() instanceof ModularSpearItem)) return;

        double attackSpeed = self.getAttributeValue(Attributes.ATTACK_SPEED);
        // A NaN, infinite, zero or negative speed would make the division meaningless, so the
        // vanilla duration stands.
        if (!Double.isFinite(attackSpeed) || attackSpeed <= 0.0) return;

        // Example: speed 1.6 gives round(12.5) = 13 ticks, and speed 50 gives round(0.4) = 0,
        // which is lifted to 1.
        int duration = Math.max(1, (int) Math.round(20.0 / attackSpeed));
        cir.setReturnValue(duration);
    }
}
