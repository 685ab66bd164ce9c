/*
 * Plays a self-hit animation on the local player's main-hand item in first person while
 * UnwieldySelfHitAnimationState reports it active, and keeps vanilla swing motion from adding to
 * it. HEAD and RETURN injections store and clear the call's player, hand, swing progress and
 * partial tick. The translate wrapper uses this to tell whether the animation is active and
 * whether a translate matches the vanilla swing offset. The attack-transform wrapper skips
 * vanilla's transform in the same case. A hook just before renderItem translates and rotates the
 * pose by a strike factor that rises and then falls over the animation's progress, with an extra
 * tilt and drop for ModularSpearItem.
 */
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
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererUnwieldyMixin {
    @Unique
    private AbstractClientPlayer melded$unwieldyPlayer;

    @Unique
    private InteractionHand melded$unwieldyHand;

    @Unique
    private float melded$unwieldySwingProgress;

    /**
     * Stored because the translate wrapper does not receive the render arguments, yet the
     * animation state needs partialTick.
     */
    @Unique
    private float melded$unwieldyPartialTick;

    @Inject(method = "renderArmWithItem", at = @At("HEAD"))
    private void melded$captureUnwieldyContext(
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
            CallbackInfo ci
    ) {
        this.melded$unwieldyPlayer = player;
        this.melded$unwieldyHand = hand;
        this.melded$unwieldySwingProgress = swingProgress;
        this.melded$unwieldyPartialTick = partialTick;
    }

    /**
     * Cleared at RETURN so a check outside a render call finds no player and reports the animation
     * inactive.
     */
    @Inject(method = "renderArmWithItem", at = @At("RETURN"))
    private void melded$clearUnwieldyContext(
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
            CallbackInfo ci
    ) {
        this.melded$unwieldyPlayer = null;
        this.melded$unwieldyHand = null;
        this.melded$unwieldySwingProgress = 0.0F;
        this.melded$unwieldyPartialTick = 0.0F;
    }

    @WrapOperation(
            method = "renderArmWithItem",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V")
    )
    private void melded$suppressVanillaSwingTranslation(
            PoseStack poseStack,
            float x,
            float y,
            float z,
            Operation<Void> original
    ) {
        // Both tests must pass: the animation must be active for this main-hand render, and the
        // arguments must equal the vanilla swing offset. Any other translate still runs.
        if (this.melded$isUnwieldyActive() && this.melded$isVanillaSwingTranslation(x, y, z)) {
            return;
        }

        original.call(poseStack, x, y, z);
    }

    @WrapOperation(
            method = "renderArmWithItem",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;applyItemArmAttackTransform(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/HumanoidArm;F)V")
    )
    private void melded$suppressVanillaAttackTransform(
            ItemInHandRenderer renderer,
            PoseStack poseStack,
            HumanoidArm hand,
            float swingProgress,
            Operation<Void> original,
            AbstractClientPlayer player,
            float partialTick,
            float pitch,
            InteractionHand interactionHand,
            float originalSwingProgress,
            ItemStack stack,
            float equipProgress,
            PoseStack originalPoseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        // Only the local player's main hand is affected; every other render keeps vanilla's attack
        // transform.
        if (player instanceof LocalPlayer localPlayer
                && interactionHand == InteractionHand.MAIN_HAND
                && UnwieldySelfHitAnimationState.isActive(localPlayer, partialTick)) {
            return;
        }

        original.call(renderer, poseStack, hand, swingProgress);
    }

    @Inject(
            method = "renderArmWithItem",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
                    shift = At.Shift.BEFORE
            )
    )
    private void melded$applyUnwieldySelfHit(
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
            CallbackInfo ci
    ) {
        // Other players and the off hand never get the self-hit pose.
        if (!(player instanceof LocalPlayer localPlayer) || hand != InteractionHand.MAIN_HAND) {
            return;
        }

        // A progress of zero or below means no animation, and returning leaves the pose untouched.
        float progress = UnwieldySelfHitAnimationState.getProgress(localPlayer, partialTick);
        if (progress <= 0.0F) {
            return;
        }

        int side = player.getMainArm() == HumanoidArm.RIGHT ? 1 : -1;
        // The strike factor rises over the first 45% and falls over the remaining 55%. Example:
        // progress 0.225 gives easeOutCubic(0.5) = 0.875. At 0.45 both branches give 1, so the
        // curve is continuous. At 0.725, 1 - easeInOutSine(0.5) = 0.5, and at 1.0 the factor is 0.
        float strike = progress < 0.45F
                ? melded$easeOutCubic(progress / 0.45F)
                : 1.0F - melded$easeInOutSine((progress - 0.45F) / 0.55F);
        // At full strike for a right main arm this is translate(-0.45, 0.35, -0.2), yaw -50° and
        // roll 10°; side mirrors x, yaw and roll for a left arm.
        poseStack.translate(side * -0.45F * strike, 0.35F * strike, -0.2F * strike);
        poseStack.mulPose(Axis.YP.rotationDegrees(side * -50.0F * strike));
        poseStack.mulPose(Axis.ZP.rotationDegrees(side * 10.0F * strike));
        // Spears also pitch forward 45° and drop 0.3 units at full strike.
        if (stack.getItem() instanceof ModularSpearItem) {
            poseStack.mulPose(Axis.XP.rotationDegrees(45.0F * strike));
            poseStack.translate(0.0F, -0.3F * strike, 0.0F);
        }
    }

    @Unique
    private boolean melded$isUnwieldyActive() {
        // Only a LocalPlayer has animation state to query here.
        if (!(this.melded$unwieldyPlayer instanceof LocalPlayer localPlayer)) {
            return false;
        }

        if (this.melded$unwieldyHand != InteractionHand.MAIN_HAND) {
            return false;
        }

        return UnwieldySelfHitAnimationState.isActive(localPlayer, this.melded$unwieldyPartialTick);
    }

    @Unique
    private boolean melded$isVanillaSwingTranslation(float x, float y, float z) {
        // Returns false when no render context was captured, so no translate is treated as the
        // swing offset.
        if (this.melded$unwieldyPlayer == null || this.melded$unwieldyHand == null) {
            return false;
        }

        HumanoidArm arm = this.melded$unwieldyHand == InteractionHand.MAIN_HAND
                ? this.melded$unwieldyPlayer.getMainArm()
                : this.melded$unwieldyPlayer.getMainArm().getOpposite();
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;

        // Recomputes vanilla's swing offset from the stored progress. Example: progress 0.25 gives
        // x = side * -0.4, y about 0 and z about -0.1414.
        float root = Mth.sqrt(this.melded$unwieldySwingProgress);
        float expectedX = side * -0.4F * Mth.sin(root * (float) Math.PI);
        float expectedY = 0.2F * Mth.sin(root * ((float) Math.PI * 2.0F));
        float expectedZ = -0.2F * Mth.sin(this.melded$unwieldySwingProgress * (float) Math.PI);

        return melded$nearlyEqual(x, expectedX)
                && melded$nearlyEqual(y, expectedY)
                && melded$nearlyEqual(z, expectedZ);
    }

    @Unique
    private static boolean melded$nearlyEqual(float first, float second) {
        // The 0.001 absolute tolerance per axis absorbs float rounding from recomputing the
        // offset.
        return Math.abs(first - second) <= 0.001F;
    }

    @Unique
    private static float melded$easeOutCubic(float value) {
        // Clamping keeps the output within 0 to 1; inputs 0 and 1 give exactly 0 and 1.
        value = Mth.clamp(value, 0.0F, 1.0F);
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse * inverse;
    }

    @Unique
    private static float melded$easeInOutSine(float value) {
        value = Mth.clamp(value, 0.0F, 1.0F);
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with a slow start and a slow end.
        return -(Mth.cos((float) Math.PI * value) - 1.0F) / 2.0F;
    }
}
