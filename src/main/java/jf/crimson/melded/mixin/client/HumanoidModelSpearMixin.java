/*
 * Overrides the third-person arm pose of humanoid models when a modular spear is held or in use.
 * The tail hook on setupAnim poses the holding or using arm after vanilla has posed the model. The
 * head hook on setupAttackAnimation either lets vanilla's swing run, cancels it, or replaces it
 * with the spear attack pose. Both hooks first yield to the local player's unwieldy self-hit
 * animation, and both get the partial tick by subtracting tickCount from ageInTicks.
 */
package jf.crimson.melded.mixin.client;

import jf.crimson.melded.client.item.SpearAttackAnimationState;
import jf.crimson.melded.client.item.SpearThirdPersonAnimations;
import jf.crimson.melded.client.item.UnwieldySelfHitAnimationState;
import jf.crimson.melded.item.ModularSpearItem;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class HumanoidModelSpearMixin<T extends LivingEntity> {
  @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
  private void melded$animateSpearPose(
      T entity,
      float limbSwing,
      float limbSwingAmount,
      float ageInTicks,
      float netHeadYaw,
      float headPitch,
      CallbackInfo callbackInfo) {
    // ageInTicks is tickCount plus the frame's fraction, so for example 105.4 minus 105 leaves a
    // partial tick of 0.4.
    float partialTick = ageInTicks - entity.tickCount;
    if (entity instanceof LocalPlayer player
        && UnwieldySelfHitAnimationState.isActive(player, partialTick)) {
      // While the self-hit animation runs, the spear hold pose is not applied.
      return;
    }

    HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
    boolean usingSpear = melded$isUsingSpear(entity);
    ItemStack spearStack = entity.getMainHandItem();
    // Continues when the main hand holds a spear or any hand is using one, so an offhand spear is
    // posed only while it is in use.
    if (!(spearStack.getItem()instanceof ModularSpearItem) && !usingSpear) {
      return;
    }

    InteractionHand hand = usingSpear ? entity.getUsedItemHand() : InteractionHand.MAIN_HAND;
    HumanoidArm side = hand == InteractionHand.MAIN_HAND ? entity.getMainArm() : entity.getMainArm().getOpposite();
    // During a swing while idle, a non-local player, or a local player whose spear attack
    // animation is active, keeps the attack pose that setupAttackAnimation set earlier in
    // setupAnim instead of having it overwritten by the hold pose.
    if (!usingSpear && model.attackTime > 0.0F) {
      if (!(entity instanceof LocalPlayer player)
          || SpearAttackAnimationState.isActiveForThirdPerson(player, model.attackTime)) {
        return;
      }
    }

    ModelPart arm = side == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
    // While the spear is in use, adding the partial tick keeps the use animation smooth between
    // ticks; an idle spear gets zero, which gives the resting hold pose.
    float useTicks = usingSpear ? entity.getTicksUsingItem() + partialTick : 0.0F;
    SpearThirdPersonAnimations.applyUseHand(
        arm,
        model.head,
        side == HumanoidArm.RIGHT,
        entity.isFallFlying(),
        entity.isSwimming(),
        useTicks);
  }

  @Inject(method = "setupAttackAnimation(Lnet/minecraft/world/entity/LivingEntity;F)V", at = @At("HEAD"), cancellable = true)
  private void melded$replaceSpearAttackPose(T entity, float ageInTicks, CallbackInfo callbackInfo) {
    float partialTick = ageInTicks - entity.tickCount;
    if (entity instanceof LocalPlayer player
        && UnwieldySelfHitAnimationState.isActive(player, partialTick)) {
      // The self-hit animation owns the arm, so vanilla's swing is dropped entirely.
      callbackInfo.cancel();
      return;
    }

    InteractionHand swingingHand = entity.swingingArm;
    ItemStack attackingStack = swingingHand == InteractionHand.MAIN_HAND
        ? entity.getMainHandItem()
        : entity.getOffhandItem();
    // A swing with a non-spear item in the swinging hand is left to vanilla.
    if (!(attackingStack.getItem()instanceof ModularSpearItem)) {
      return;
    }

    HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
    // While a spear is being used, no swing is drawn and the use pose from setupAnim stands.
    if (melded$isUsingSpear(entity)) {
      callbackInfo.cancel();
      return;
    }

    if (model.attackTime <= 0.0F) {
      return;
    }

    // For the local player, a swing outside the spear attack animation window is suppressed rather
    // than drawn as vanilla's swing.
    if (entity instanceof LocalPlayer player
        && !SpearAttackAnimationState.isActiveForThirdPerson(player, model.attackTime)) {
      callbackInfo.cancel();
      return;
    }

    HumanoidArm side = entity.swingingArm == InteractionHand.MAIN_HAND
        ? entity.getMainArm()
        : entity.getMainArm().getOpposite();
    ModelPart arm = side == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
    // The hold pose with zero use ticks is laid down first and the attack pose is applied on top;
    // cancelling afterwards keeps vanilla's swing from also rotating the arm.
    SpearThirdPersonAnimations.applyUseHand(
        arm,
        model.head,
        side == HumanoidArm.RIGHT,
        entity.isFallFlying(),
        entity.isSwimming(),
        0.0F);
    SpearThirdPersonAnimations.applyAttackHand(model, side, model.attackTime);
    callbackInfo.cancel();
  }

  private static boolean melded$isUsingSpear(LivingEntity entity) {
    return entity.isUsingItem() && entity.getUseItem().getItem() instanceof ModularSpearItem;
  }
}
