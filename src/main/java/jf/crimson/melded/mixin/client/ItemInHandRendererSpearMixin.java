/*
 * Reshapes how a held ModularSpearItem is drawn in first person inside
 * ItemInHandRenderer.renderArmWithItem. A HEAD injection stores the call's player, hand, swing
 * progress and stack in instance fields, and a RETURN injection resets them, so the wrapped calls
 * and helpers in between can read that context. The translate wrapper drops the vanilla swing
 * offset while a spear is held. The attack-transform wrapper substitutes
 * SpearFirstPersonAnimations.applyAttack, or skips the transform while the spear hand is charging.
 * A hook just before renderItem adds the use pose, and both spear poses step aside while the
 * unwieldy self-hit animation runs on the local main hand.
 */
package jf.crimson.melded.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;

import jf.crimson.melded.client.item.SpearFirstPersonAnimations;
import jf.crimson.melded.client.item.UnwieldySelfHitAnimationState;
import jf.crimson.melded.item.ModularSpearItem;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererSpearMixin {
    /**
     * Defaults to EMPTY rather than null so getItem() in the helpers never dereferences null
     * outside a render call.
     */
    private ItemStack melded$renderedStack = ItemStack.EMPTY;
    /**
     * Null outside a renderArmWithItem call; every helper that reads it checks for null first,
     * directly or through another helper.
     */
    private AbstractClientPlayer melded$renderedPlayer;
    private InteractionHand melded$renderedHand;
    private float melded$swingProgress;

    /**
     * HEAD runs before any wrapped translate or attack-transform call in the same method, so the
     * helpers see this call's values rather than the previous hand's.
     */
    @Inject(method = "renderArmWithItem", at = @At("HEAD"))
    private void melded$captureRenderContext(
            AbstractClientPlayer player,
            float partialTick,
            float pitch,
            InteractionHand hand,
            float swingProgress,
            ItemStack stack,
            float equipProgress,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci) {
        melded$renderedPlayer = player;
        melded$renderedHand = hand;
        melded$swingProgress = swingProgress;
        melded$renderedStack = stack;
    }

    /**
     * Resetting at RETURN means a check made outside a render call finds no spear and no player,
     * so nothing is suppressed.
     */
    @Inject(method = "renderArmWithItem", at = @At("RETURN"))
    private void melded$clearRenderContext(
            AbstractClientPlayer player,
            float partialTick,
            float pitch,
            InteractionHand hand,
            float swingProgress,
            ItemStack stack,
            float equipProgress,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci) {
        melded$renderedStack = ItemStack.EMPTY;
        melded$renderedPlayer = null;
        melded$renderedHand = null;
        melded$swingProgress = 0.0F;
    }

    /**
     * Every translate call in renderArmWithItem passes through here. Only one whose three
     * arguments match the recomputed vanilla swing offset is dropped, and all other translations
     * pass unchanged.
     */
    @WrapOperation(
            method = "renderArmWithItem",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V"))
    private void melded$removeWhackTranslation(PoseStack poseStack, float x, float y, float z, Operation<Void> original) {
        if (melded$shouldSuppressVanillaSwing() && melded$isVanillaWhackTranslation(x, y, z)) {
            return;
        }

        original.call(poseStack, x, y, z);
    }

    /**
     * True for a spear with a captured player whose rendered hand is not currently being used.
     */
    private boolean melded$isSpearAttackRender() {
        if (!(melded$renderedStack.getItem() instanceof ModularSpearItem)) return false;
        if (melded$renderedPlayer == null) return false;
        return !melded$isChargingRenderedHand();
    }

    /**
     * The two alternatives cover charging and not charging, so in effect this is true whenever a
     * spear is rendered with a captured player.
     */
    private boolean melded$shouldSuppressVanillaSwing() {
        return melded$renderedStack.getItem() instanceof ModularSpearItem
                && melded$renderedPlayer != null
                && (melded$isSpearAttackRender() || melded$isChargingRenderedHand());
    }

    /**
     * Charging is tied to the hand: using the spear in the off hand does not count as charging for
     * a main-hand render.
     */
    private boolean melded$isChargingRenderedHand() {
        return melded$renderedPlayer != null
                && melded$renderedPlayer.isUsingItem()
                && melded$renderedPlayer.getUsedItemHand() == melded$renderedHand;
    }

    // Recomputes the vanilla swing translation to recognise that exact translate call
    private boolean melded$isVanillaWhackTranslation(float x, float y, float z) {
        // The main hand maps to the player's main arm and the off hand to the opposite arm, so
        // side is +1 for the right arm and -1 for the left.
        HumanoidArm arm = melded$renderedHand == InteractionHand.MAIN_HAND
                ? melded$renderedPlayer.getMainArm()
                : melded$renderedPlayer.getMainArm().getOpposite();
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;

        // Example: swingProgress 0.25 gives root 0.5, so x = side * -0.4, y is about 0 (sin π) and
        // z is about -0.1414 (-0.2 * sin π/4).
        float root = Mth.sqrt(melded$swingProgress);
        float expectedX = side * -0.4F * Mth.sin(root * (float) Math.PI);
        float expectedY = 0.2F * Mth.sin(root * ((float) Math.PI * 2.0F));
        float expectedZ = -0.2F * Mth.sin(melded$swingProgress * (float) Math.PI);

        return melded$nearlyEqual(x, expectedX)
                && melded$nearlyEqual(y, expectedY)
                && melded$nearlyEqual(z, expectedZ);
    }

    /**
     * An absolute tolerance of 0.001 per axis absorbs float rounding between this recomputation
     * and the value vanilla passed.
     */
    private static boolean melded$nearlyEqual(float first, float second) {
        return Math.abs(first - second) <= 0.001F;
    }

    /**
     * Checks run in order: self-hit animation, non-spear items, charging, then the spear attack.
     * Because the stack is already a spear, the vanilla fallback is reached only when no player
     * was captured at HEAD.
     */
    @WrapOperation(
      method = "renderArmWithItem",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;applyItemArmAttackTransform(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/HumanoidArm;F)V"))
    private void melded$replaceAttackTransform(ItemInHandRenderer instance, PoseStack poseStack, HumanoidArm hand, float attackProgress, Operation<Void> original,
      AbstractClientPlayer player, float partialTick, float pitch, InteractionHand interactionHand, float swingProgress,
      ItemStack stack, float equipProgress, PoseStack renderedPoseStack, MultiBufferSource multiBufferSource, int packedLight) {
        // While the self-hit animation is active, the attack transform is skipped entirely;
        // ItemInHandRendererUnwieldyMixin's hook before renderItem supplies the pose instead.
        if (player instanceof LocalPlayer local && interactionHand == InteractionHand.MAIN_HAND
            && UnwieldySelfHitAnimationState.isActive(local, partialTick)) {
            return;
        }
        if (!(stack.getItem() instanceof ModularSpearItem)) {
            original.call(instance, poseStack, hand, attackProgress);
            return;
        }
        // While charging, no attack transform is applied, so the use pose added before renderItem
        // is not mixed with a swing.
        if (melded$isChargingRenderedHand()) {
          return;
        }

        if (!melded$isSpearAttackRender()) {
            original.call(instance, poseStack, hand, attackProgress);
            return;
        }

        SpearFirstPersonAnimations.applyAttack(attackProgress, poseStack, hand);
    }

    @Inject(method = "renderArmWithItem", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V", shift = At.Shift.BEFORE))
    private void melded$applyUsePose(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand, float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight, CallbackInfo ci) {
        if (player instanceof LocalPlayer local && hand == InteractionHand.MAIN_HAND
            && UnwieldySelfHitAnimationState.isActive(local, partialTick)) {
            return;
        }
        if (!(stack.getItem() instanceof ModularSpearItem)) {
            return;
        }
        if (!player.isUsingItem() || player.getUsedItemHand() != hand) {
            return;
        }

        HumanoidArm arm = hand == InteractionHand.MAIN_HAND
                ? player.getMainArm()
                : player.getMainArm().getOpposite();
        // Adding partialTick makes the time continuous between ticks; for example, 10 ticks with
        // partialTick 0.5 gives 10.5.
        float ticksUsingItem = player.getTicksUsingItem() + partialTick;
        SpearFirstPersonAnimations.applyUsePose(ticksUsingItem, poseStack, arm);
    }
}
