/*
 * Holds back the food tick timer for a bleeding player by zeroing it at the start of every
 * FoodData tick. This keeps the timer from building up across ticks while bleeding lasts.
 */
package jf.crimson.melded.mixin;

import jf.crimson.melded.modifier.event.BleedingModifierEvents;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FoodData.class)
public abstract class FoodDataBleedingMixin {

    @Shadow private int tickTimer;

    @Inject(method = "tick", at = @At("HEAD"))
    private void melded$pauseRegenerationWhileBleeding(Player player, CallbackInfo ci) {
        if (!BleedingModifierEvents.isBleeding(player)) {
            return;
        }
        // The reset happens at HEAD, before the vanilla tick advances the counter. A player who is
        // not bleeding keeps their accumulated timer.
        tickTimer = 0;
    }
}
