/*
 * Replaces the vanilla left-click attack for a main-hand modular spear with a single strike per
 * key press. A press triggers the animation, sends a packet to the server, swings and resets the
 * cooldown. The shared latch field is set by startAttack and cleared at the end of a client tick
 * once the attack key is up. Holding the key therefore gives no repeat strikes, and continueAttack
 * is blocked so holding it does not keep attacking. A use press with the spear also drops an
 * ongoing off-hand use in favour of the main hand.
 */
package jf.crimson.melded.mixin.client;

import jf.crimson.melded.client.item.SpearAttackAnimationState;
import jf.crimson.melded.item.ModularSpearItem;
import jf.crimson.melded.network.SpearAttackPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftSpearAttackMixin {
    /**
     * True from the first spear startAttack until a tick ends with the attack key released; while
     * true, further presses do nothing.
     */
    @Unique
    private boolean melded$spearAttackHeld;

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void melded$beginSpearAttack(CallbackInfoReturnable<Boolean> callback) {
        Minecraft minecraft = (Minecraft) (Object) this;
        LocalPlayer player = minecraft.player;

        if (player == null) {
            return;
        }

        if (!(player.getMainHandItem().getItem() instanceof ModularSpearItem)) {
            return;
        }

        // A repeat startAttack during the same hold returns false without running the vanilla
        // attack.
        if (melded$spearAttackHeld) {
            callback.setReturnValue(false);
            return;
        }

        // The latch is set before the cooldown check, so a press made while the cooldown is not
        // full is used up and the key must be released and pressed again.
        melded$spearAttackHeld = true;

        // A scale below 1.0 means the attack cooldown has not fully recovered.
        if (player.getAttackStrengthScale(0.0F) < 1.0F) {
            callback.setReturnValue(false);
            return;
        }

        SpearAttackAnimationState.begin(player);
        PacketDistributor.sendToServer(SpearAttackPacket.INSTANCE);
        player.swing(InteractionHand.MAIN_HAND);
        player.resetAttackStrengthTicker();
        // Returning false from the cancelled startAttack means the vanilla attack and its
        // block-breaking path never run for the spear.
        callback.setReturnValue(false);
    }

    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void melded$prioritizeMainHandSpear(CallbackInfo callback) {
        Minecraft minecraft = (Minecraft) (Object) this;
        LocalPlayer player = minecraft.player;

        if (player == null || minecraft.gameMode == null) {
            return;
        }

        if (!(player.getMainHandItem().getItem() instanceof ModularSpearItem)) {
            return;
        }

        if (!player.isUsingItem() || player.getUsedItemHand() != InteractionHand.OFF_HAND) {
            return;
        }

        // The off-hand use is released and stopped before the main-hand spear use starts, so only
        // one hand is in use.
        minecraft.gameMode.releaseUsingItem(player);
        player.stopUsingItem();
        minecraft.gameMode.useItem(player, InteractionHand.MAIN_HAND);
        // Cancelling keeps vanilla startUseItem from also processing the press after the main-hand
        // use has already been issued.
        callback.cancel();
    }

    @Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
    private void melded$preventHeldSpearAttack(boolean attackKeyDown, CallbackInfo callback) {
        Minecraft minecraft = (Minecraft) (Object) this;
        LocalPlayer player = minecraft.player;

        if (attackKeyDown && player != null && player.getMainHandItem().getItem() instanceof ModularSpearItem) {
            callback.cancel();
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void melded$releaseSpearAttackLatch(CallbackInfo callback) {
        Minecraft minecraft = (Minecraft) (Object) this;
        LocalPlayer player = minecraft.player;

        if (player != null) {
            // The animation state advances once per client tick whenever a player exists.
            SpearAttackAnimationState.tick(player);
        }

        if (!minecraft.options.keyAttack.isDown()) {
            melded$spearAttackHeld = false;
        }
    }
}
