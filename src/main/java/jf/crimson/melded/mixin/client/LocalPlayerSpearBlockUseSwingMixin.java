/*
 * Starts the spear attack animation when a main-hand swing of a modular spear happens while the
 * use key is held, something is targeted and no item is in use.
 */
package jf.crimson.melded.mixin.client;

import jf.crimson.melded.client.item.SpearAttackAnimationState;
import jf.crimson.melded.item.ModularSpearItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerSpearBlockUseSwingMixin {

    @Inject(method = "swing(Lnet/minecraft/world/InteractionHand;)V", at = @At("HEAD"))
    private void melded$animateSpearUse(InteractionHand hand, CallbackInfo callback) {
        // The mixin instance is the LocalPlayer at runtime, so the double cast reaches the
        // player's own methods.
        LocalPlayer player = (LocalPlayer) (Object) this;
        Minecraft minecraft = Minecraft.getInstance();

        if (hand != InteractionHand.MAIN_HAND) {
            return;
        }

        if (!(player.getMainHandItem().getItem() instanceof ModularSpearItem)) {
            return;
        }

        if (!minecraft.options.keyUse.isDown()) {
            return;
        }

        // A null hit result or a MISS means nothing is targeted, so no animation starts.
        if (minecraft.hitResult == null || minecraft.hitResult.getType() == HitResult.Type.MISS) {
            return;
        }

        // Skipping while an item is in use keeps a swing during an ongoing use from starting the
        // animation.
        if (player.isUsingItem()) {
            return;
        }

        SpearAttackAnimationState.begin(player);
    }
}
