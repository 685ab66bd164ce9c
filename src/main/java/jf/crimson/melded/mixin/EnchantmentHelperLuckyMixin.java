/*
 * Hooks the return of the per-stack enchantment level lookup so that Lucky acts as a floor for
 * Fortune and Looting. Any other enchantment, and any stack without Lucky, keeps the vanilla
 * result.
 */
package jf.crimson.melded.mixin;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.LuckyModifier;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * For {@link Enchantments#FORTUNE} and {@link Enchantments#LOOTING}, a Lucky tool reports at least its
 * Lucky level (capped at 3) as the enchantment level.
 */
@Mixin(EnchantmentHelper.class)
public abstract class EnchantmentHelperLuckyMixin {

    /**
     * Runs at RETURN, so the vanilla level is already in the callback and can be compared against.
     */
    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/core/Holder;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void melded$applyLuckyLevel(Holder<Enchantment> enchantment,
                                               ItemStack stack,
                                               CallbackInfoReturnable<Integer> cir) {
        if (!enchantment.is(Enchantments.FORTUNE) && !enchantment.is(Enchantments.LOOTING)) return;
        int luckyLevel = melded$getLuckyLevel(stack);
        // A zero or negative Lucky level leaves the returned value untouched.
        if (luckyLevel <= 0) return;
        int normalLevel = cir.getReturnValue();
        // Example: Fortune II with Lucky 5 gives max(2, min(3, 5)) = 3, while Fortune III with
        // Lucky 1 stays at 3.
        cir.setReturnValue(Math.max(normalLevel, luckyLevel));
    }

    private static int melded$getLuckyLevel(ItemStack stack) {
        return Math.min(3, ToolModifierLevels.getLevel(stack, LuckyModifier.ID));
    }
}
