package jf.crimson.melded.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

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
    private ItemStack melded$renderedStack = ItemStack.EMPTY;
    private AbstractClientPlayer melded$renderedPlayer;
    private InteractionHand melded$renderedHand;
    private float melded$swingProgress;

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

    @WrapOperation(
            method = "renderArmWithItem",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V"))
    private void melded$removeWhackTranslation(PoseStack poseStack, float x, float y, float z, Operation<Void> original) {
        if (melded$shouldSuppressVanillaSwing() && melded$isVanillaWhackTranslation(x, y, z)) {
            return;
        }

        original.call(poseStack, x, y, z);
    }

    private boolean melded$isSpearAttackRender() {
        if (!(melded$renderedStack.getItem() instanceof ModularSpearItem)) return false;
        if (melded$renderedPlayer == null) return false;
        return !melded$isChargingRenderedHand();
    }

    private boolean melded$shouldSuppressVanillaSwing() {
        return melded$renderedStack.getItem() instanceof ModularSpearItem
                && melded$renderedPlayer != null
                && (melded$isSpearAttackRender() || melded$isChargingRenderedHand());
    }

    private boolean melded$isChargingRenderedHand() {
        return melded$renderedPlayer != null
                && melded$renderedPlayer.isUsingItem()
                && melded$renderedPlayer.getUsedItemHand() == melded$renderedHand;
    }

    // Recomputes the vanilla swing translation to recognise that exact translate call
    private boolean melded$isVanillaWhackTranslation(float x, float y, float z) {
        HumanoidArm arm = melded$renderedHand == InteractionHand.MAIN_HAND
                ? melded$renderedPlayer.getMainArm()
                : melded$renderedPlayer.getMainArm().getOpposite();
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;

        float root = Mth.sqrt(melded$swingProgress);
        float expectedX = side * -0.4F * Mth.sin(root * (float) Math.PI);
        float expectedY = 0.2F * Mth.sin(root * ((float) Math.PI * 2.0F));
        float expectedZ = -0.2F * Mth.sin(melded$swingProgress * (float) Math.PI);

        return melded$nearlyEqual(x, expectedX)
                && melded$nearlyEqual(y, expectedY)
                && melded$nearlyEqual(z, expectedZ);
    }

    private static boolean melded$nearlyEqual(float first, float second) {
        return Math.abs(first - second) <= 0.001F;
    }

    @WrapOperation(
      method = "renderArmWithItem",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;applyItemArmAttackTransform(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/HumanoidArm;F)V"))
    private void melded$replaceAttackTransform(ItemInHandRenderer instance, PoseStack poseStack, HumanoidArm hand, float attackProgress, Operation<Void> original,
      AbstractClientPlayer player, float partialTick, float pitch, InteractionHand interactionHand, float swingProgress,
      ItemStack stack, float equipProgress, PoseStack renderedPoseStack, MultiBufferSource multiBufferSource, int packedLight) {
        if (player instanceof LocalPlayer local && interactionHand == InteractionHand.MAIN_HAND
            && UnwieldySelfHitAnimationState.isActive(local, partialTick)) {
            return;
        }
        if (!(stack.getItem() instanceof ModularSpearItem)) {
            original.call(instance, poseStack, hand, attackProgress);
            return;
        }
        if (melded$isChargingRenderedHand()) {
          return;
        }

        if (!melded$isSpearAttackRender()) {
            original.call(instance, poseStack, hand, attackProgress);
            return;
        }

        int side = hand == HumanoidArm.RIGHT ? 1 : -1;
        applyVanillaSpearAttack(attackProgress, poseStack, side);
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
        float ticksUsingItem = player.getTicksUsingItem() + partialTick;
        applySpearUse(ticksUsingItem, poseStack, arm);
    }

    private static void applyVanillaSpearAttack(float attack, PoseStack poseStack, int side) {
        float start = easeInOutSine(progress(attack, 0.0F, 0.05F));
        float thrustBack = easeOutBack(progress(attack, 0.05F, 0.2F));
        float recover = easeInOutExpo(progress(attack, 0.4F, 1.0F));

        poseStack.translate(side * 0.1F * (start - thrustBack), -0.075F * (start - recover), 0.65F * (start - thrustBack));
        poseStack.mulPose(Axis.XP.rotationDegrees(-70.0F * (start - recover)));
        poseStack.translate(0.0, 0.0, -0.25 * (recover - thrustBack));
    }

    private static void applySpearUse(float ticksUsingItem, PoseStack poseStack, HumanoidArm arm) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        SpearUsePose pose = SpearUsePose.create(ticksUsingItem);

        poseStack.translate(
                side * (0.15F * pose.raise()
                        - 0.05F * pose.raiseEnd()
                        - 0.1F * pose.sway()
                        + 0.005F * pose.swayScaleSlow()),
                -0.075F * pose.raise()
                        + 0.075F * pose.raiseMiddle()
                        + 0.01F * pose.swayScaleFast(),
                0.05F * pose.raiseStart()
                        - 0.05F * pose.raiseEnd()
                        + 0.005F * pose.swayScaleSlow());

        poseStack.rotateAround(
                Axis.XP.rotationDegrees(
                        -65.0F * easeInOutBack(pose.raise())
                                - 35.0F * pose.lower()
                                + 100.0F * pose.raiseBack()
                                - 0.5F * pose.swayScaleFast()),
                0.0F,
                0.1F,
                0.0F);
        poseStack.rotateAround(
                Axis.YN.rotationDegrees(
                        side * (-90.0F * progress(pose.raise(), 0.5F, 0.55F)
                                + 90.0F * pose.sway()
                                + 2.0F * pose.swayScaleSlow())),
                0.15F * side,
                0.0F,
                0.0F);
    }

    private static float progress(float value, float start, float end) {
        return Mth.clamp(Mth.inverseLerp(value, start, end), 0.0F, 1.0F);
    }

    private static float easeInOutSine(float value) {
        return -(Mth.cos((float) Math.PI * value) - 1.0F) / 2.0F;
    }

    private static float easeOutBack(float value) {
        float c1 = 1.70158F;
        float c3 = c1 + 1.0F;
        float shifted = value - 1.0F;
        return 1.0F + c3 * shifted * shifted * shifted + c1 * shifted * shifted;
    }

    private static float easeInOutBack(float value) {
        float c1 = 1.70158F;
        float c2 = c1 * 1.525F;

        if (value < 0.5F) {
            float doubled = 2.0F * value;
            return (doubled * doubled * ((c2 + 1.0F) * doubled - c2)) / 2.0F;
        }

        float doubled = 2.0F * value - 2.0F;
        return (doubled * doubled * ((c2 + 1.0F) * doubled + c2) + 2.0F) / 2.0F;
    }

    private static float easeInOutExpo(float value) {
        if (value <= 0.0F) return 0.0F;
        if (value >= 1.0F) return 1.0F;
        if (value < 0.5F) {
            return (float) Math.pow(2.0, 20.0 * value - 10.0) / 2.0F;
        }
        return (2.0F - (float) Math.pow(2.0, -20.0 * value + 10.0)) / 2.0F;
    }

    private static float easeOutCubic(float value) {
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse * inverse;
    }

    private static float easeOutCirc(float value) {
        float shifted = value - 1.0F;
        return Mth.sqrt(Math.max(0.0F, 1.0F - shifted * shifted));
    }

    private static float easeInCirc(float value) {
        return 1.0F - Mth.sqrt(Math.max(0.0F, 1.0F - value * value));
    }

    private record SpearUsePose(
            float raise,
            float raiseStart,
            float raiseMiddle,
            float raiseEnd,
            float sway,
            float lower,
            float raiseBack,
            float swayScaleSlow,
            float swayScaleFast) {
        private static SpearUsePose create(float ticksUsingItem) {
            float raise = progress(ticksUsingItem, 0.0F, 15.0F);
            float raiseStart = progress(raise, 0.0F, 0.5F);
            float raiseMiddle = progress(raise, 0.5F, 0.8F);
            float raiseEnd = progress(raise, 0.8F, 1.0F);

            float sway = progress(ticksUsingItem, 95.0F, 115.0F);
            float lower = easeOutCubic(progress(ticksUsingItem - 20.0F, 175.0F, 215.0F));
            float raiseBack = progress(ticksUsingItem, 310.0F, 315.0F);

            float swayIntensity = 2.0F * easeOutCirc(sway) - 2.0F * easeInCirc(raiseBack);
            float swayScaleSlow = Mth.sin(ticksUsingItem * 19.0F * 0.017453292F) * swayIntensity;
            float swayScaleFast = Mth.sin(ticksUsingItem * 30.0F * 0.017453292F) * swayIntensity;

            return new SpearUsePose(
                    raise,
                    raiseStart,
                    raiseMiddle,
                    raiseEnd,
                    sway,
                    lower,
                    raiseBack,
                    swayScaleSlow,
                    swayScaleFast);
        }
    }
}
