/*
 * Draws the local player's unwieldy self-hit arm pose. While the animation is active, vanilla's
 * attack swing is cancelled at the head of setupAttackAnimation. After setupAnim, the main arm is
 * blended toward a fixed raised pose by an impact weight taken from the animation progress.
 * Entities other than the local player are unaffected.
 */
package jf.crimson.melded.mixin.client;

import jf.crimson.melded.client.item.UnwieldySelfHitAnimationState;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class HumanoidModelUnwieldyMixin<T extends LivingEntity> {
  @Inject(method = "setupAttackAnimation(Lnet/minecraft/world/entity/LivingEntity;F)V", at = @At("HEAD"), cancellable = true)
  private void melded$suppressVanillaAttackPose(T entity, float ageInTicks, CallbackInfo callbackInfo) {
    if (!(entity instanceof LocalPlayer player)) {
      return;
    }

    float partialTick = ageInTicks - entity.tickCount;
    if (UnwieldySelfHitAnimationState.isActive(player, partialTick)) {
      callbackInfo.cancel();
    }
  }

  @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
  private void melded$applyUnwieldyPose(
      T entity,
      float limbSwing,
      float limbSwingAmount,
      float ageInTicks,
      float netHeadYaw,
      float headPitch,
      CallbackInfo callbackInfo) {
    if (!(entity instanceof LocalPlayer player)) {
      return;
    }

    float partialTick = ageInTicks - entity.tickCount;
    float progress = UnwieldySelfHitAnimationState.getProgress(player, partialTick);
    // Zero or negative progress means the animation is not running, so vanilla's pose is kept.
    if (progress <= 0.0F) {
      return;
    }

    HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
    melded$applyArmPose(model, entity, progress);
  }

  @Unique
  private static void melded$applyArmPose(HumanoidModel<?> model, LivingEntity entity, float progress) {
    HumanoidArm side = entity.getMainArm();
    ModelPart arm = side == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
    // The sign mirrors the yaw and roll targets when the main arm is the left arm.
    float sideSign = side == HumanoidArm.RIGHT ? 1.0F : -1.0F;
    // Impact rises over the first 45% of progress with a cubic ease-out and falls back over the
    // remaining 55% with a sine ease-in-out. For example, progress 0.225 gives easeOutCubic(0.5) =
    // 0.875, progress 0.45 gives 1, progress 0.725 gives 1 - 0.5 = 0.5, and progress 1 gives 0.
    float impact = progress < 0.45F
        ? melded$easeOutCubic(progress / 0.45F)
        : 1.0F - melded$easeInOutSine((progress - 0.45F) / 0.55F);

    // Each angle is blended from vanilla's value toward its target, so an impact of 0 leaves
    // vanilla's pose and an impact of 1 reaches the target exactly.
    arm.xRot = Mth.lerp(impact, arm.xRot, -2.0F);
    arm.yRot = Mth.lerp(impact, arm.yRot, -sideSign * 0.65F);
    arm.zRot = Mth.lerp(impact, arm.zRot, sideSign * 0.35F);
  }

  @Unique
  private static float melded$easeOutCubic(float value) {
    // Clamping keeps out-of-range input from overshooting the curve.
    value = Mth.clamp(value, 0.0F, 1.0F);
    float inverse = 1.0F - value;
    return 1.0F - inverse * inverse * inverse;
  }

  @Unique
  private static float melded$easeInOutSine(float value) {
    value = Mth.clamp(value, 0.0F, 1.0F);
    return -(Mth.cos(Mth.PI * value) - 1.0F) / 2.0F;
  }
}
