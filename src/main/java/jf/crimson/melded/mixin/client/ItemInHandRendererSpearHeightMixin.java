/*
 * Controls the first-person height of a held modular spear across client ticks. At the head of
 * tick, it detects a switch into a spear or between spear slots and restarts a raise from the
 * bottom. Vanilla's target height, taken from attack strength, is pinned to full for spears. At
 * the tail of tick, the height fields are overwritten to either advance the raise by a step tied
 * to attack speed or hold the spear fully raised. itemUsed is cancelled for a main-hand spear. The
 * four melded fields carry switch detection and raise progress from one tick to the next.
 */
package jf.crimson.melded.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import jf.crimson.melded.item.ModularSpearItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererSpearHeightMixin {
  @Shadow
  @Final
  private Minecraft minecraft;
  @Shadow
  private ItemStack mainHandItem;
  @Shadow
  private float mainHandHeight;
  @Shadow
  private float oMainHandHeight;

  /**
   * Set while a raise animation is in progress and cleared once it reaches full height or the
   * spear is put away.
   */
  private boolean melded$raisingSpear;
  /**
   * -1 means no slot has been observed yet, and the first tick with a player only records a
   * baseline.
   */
  private int melded$lastSelectedSlot = -1;
  private boolean melded$lastHeldSpear;
  /**
   * This is a separate record of the raise height, because vanilla's tick body changes
   * mainHandHeight between the head and tail hooks.
   */
  private float melded$previousRaiseHeight;

  @Inject(method = "tick", at = @At("HEAD"))
  private void melded$detectSpearSwitch(CallbackInfo callbackInfo) {
    LocalPlayer player = minecraft.player;
    if (player == null) {
      // Without a player, all tracking resets, so the next player starts from a fresh baseline
      // instead of seeing a false switch.
      melded$raisingSpear = false;
      melded$lastSelectedSlot = -1;
      melded$lastHeldSpear = false;
      melded$previousRaiseHeight = 0.0F;
      return;
    }

    int selectedSlot = player.getInventory().selected;
    ItemStack currentStack = player.getMainHandItem();
    boolean holdingSpear = currentStack.getItem() instanceof ModularSpearItem;
    if (melded$lastSelectedSlot < 0) {
      melded$lastSelectedSlot = selectedSlot;
      melded$lastHeldSpear = holdingSpear;
      return;
    }

    boolean slotChanged = selectedSlot != melded$lastSelectedSlot;
    boolean switchedIntoSpear = holdingSpear && !melded$lastHeldSpear;
    // Moving between two spear slots counts as a fresh deploy. Replacing a spear with another
    // spear in the same slot does not.
    boolean switchedBetweenSpears = holdingSpear && melded$lastHeldSpear && slotChanged;
    boolean deployFromSwitch = switchedIntoSpear || switchedBetweenSpears;
    if (deployFromSwitch) {
      // Restart the raise from the bottom, as vanilla does for a fresh item.
      melded$raisingSpear = true;
      // Zeroing both the current and previous heights starts the raise from the bottom with no
      // interpolation from the old height. The attack strength ticker is also reset, so the
      // cooldown begins together with the raise.
      mainHandItem = currentStack;
      mainHandHeight = 0.0F;
      oMainHandHeight = 0.0F;
      melded$previousRaiseHeight = 0.0F;
      player.resetAttackStrengthTicker();
    } else if (melded$raisingSpear) {
      // This is the height written by the previous tail hook, captured before vanilla's tick body
      // changes it.
      melded$previousRaiseHeight = mainHandHeight;
    }

    if (!holdingSpear) {
      // Putting the spear away ends any raise in progress.
      melded$raisingSpear = false;
    }

    melded$lastSelectedSlot = selectedSlot;
    melded$lastHeldSpear = holdingSpear;
  }

  @ModifyExpressionValue(
      method = "tick",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getAttackStrengthScale(F)F"))
  private float melded$keepSpearAtFullTargetHeight(float original) {
    if (minecraft.player != null && minecraft.player.getMainHandItem().getItem() instanceof ModularSpearItem) {
      // A full value makes vanilla's target height 1 for spears, so a cooldown does not dip the
      // spear; the tail hook handles the raise itself.
      return 1.0F;
    }

    return original;
  }

  @Inject(method = "tick", at = @At("TAIL"))
  private void melded$updateSpearHeight(CallbackInfo callbackInfo) {
    LocalPlayer player = minecraft.player;
    if (player == null) {
      return;
    }

    ItemStack currentStack = player.getMainHandItem();
    if (!(currentStack.getItem() instanceof ModularSpearItem)) {
      return;
    }

    mainHandItem = currentStack;
    if (melded$raisingSpear) {
      float previousHeight = melded$previousRaiseHeight;
      // The raise advances from the stored height, not from vanilla's updated value. For example,
      // a step of 0.25 reaches full height after four ticks.
      float newHeight = Math.min(1.0F, previousHeight + melded$getRaiseStep(player));
      oMainHandHeight = previousHeight;
      mainHandHeight = newHeight;
      melded$previousRaiseHeight = newHeight;
      // The 0.999 threshold absorbs float accumulation error, snapping the height to exactly 1 and
      // ending the raise.
      if (newHeight >= 0.999F) {
        mainHandHeight = 1.0F;
        oMainHandHeight = 1.0F;
        melded$previousRaiseHeight = 1.0F;
        melded$raisingSpear = false;
      }
    } else {
      // When no raise is running, a held spear is pinned fully up regardless of what vanilla
      // computed.
      mainHandHeight = 1.0F;
      oMainHandHeight = 1.0F;
      melded$previousRaiseHeight = 1.0F;
    }
  }

  // Raise speed follows the attack cooldown length derived from attack speed.
  private static float melded$getRaiseStep(LocalPlayer player) {
    // The 0.1 floor prevents division by zero, and the cooldown is 20 divided by attack speed.
    // Speed 1.6 gives 12.5 ticks and a step of 0.08. Speed 4 gives 5 ticks and a step of 0.2.
    // Speed 0.1 gives 200 ticks, where the step of 0.005 is clamped up to 0.01, so the raise takes
    // 100 ticks.
    double attackSpeed = Math.max(0.1, player.getAttributeValue(Attributes.ATTACK_SPEED));
    float cooldownTicks = (float) (20.0 / attackSpeed);
    return Mth.clamp(1.0F / cooldownTicks, 0.01F, 1.0F);
  }

  @Inject(method = "itemUsed", at = @At("HEAD"), cancellable = true)
  private void melded$doNotLowerSpearOnHit(InteractionHand hand, CallbackInfo callbackInfo) {
    // Offhand use, or no player, falls through to vanilla.
    if (minecraft.player == null || hand != InteractionHand.MAIN_HAND) {
      return;
    }

    if (minecraft.player.getMainHandItem().getItem() instanceof ModularSpearItem) {
      // Cancelling skips vanilla's handling entirely, so the main-hand height stays as the tick
      // hooks set it.
      callbackInfo.cancel();
    }
  }
}
