/*
 * Records where the main-hand item sits in world space each time the third-person held-item layer
 * draws it, and passes that to ToolRenderAnchorState. The hook runs just before the item renders
 * and reads the pose stack's current matrix, which the code treats as camera-relative because it
 * then adds the camera position. It transforms a tip point and three axis directions through that
 * matrix and stores them keyed by entity id.
 */
package jf.crimson.melded.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import jf.crimson.melded.client.particle.ToolRenderAnchorState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandLayer.class)
public abstract class ItemInHandLayerToolAnchorMixin {
  @Inject(
      method = "renderArmWithItem",
      at =
          @At(
              value = "INVOKE",
              target =
                  "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
              shift = At.Shift.BEFORE))
  private void melded$captureThirdPersonToolAnchor(
      LivingEntity entity,
      ItemStack stack,
      ItemDisplayContext displayContext,
      HumanoidArm arm,
      PoseStack poseStack,
      MultiBufferSource buffer,
      int packedLight,
      CallbackInfo callbackInfo) {
    // Only the main arm with a non-empty stack is recorded, so offhand items never move the
    // anchor.
    if (arm != entity.getMainArm() || stack.isEmpty()) {
      return;
    }

    Minecraft minecraft = Minecraft.getInstance();
    // Without a renderer or camera, no world position can be derived.
    if (minecraft.gameRenderer == null || minecraft.gameRenderer.getMainCamera() == null) {
      return;
    }

    Matrix4f matrix = poseStack.last().pose();
    // The tip uses w = 1 so the matrix's translation applies, offset 0.12 along local -Z. The axes
    // use w = 0, so only rotation and scale apply.
    Vector4f localTip = new Vector4f(0.0F, 0.0F, -0.12F, 1.0F).mul(matrix);
    Vector4f localRight = new Vector4f(1.0F, 0.0F, 0.0F, 0.0F).mul(matrix);
    Vector4f localUp = new Vector4f(0.0F, 1.0F, 0.0F, 0.0F).mul(matrix);
    Vector4f localForward = new Vector4f(0.0F, 0.0F, 1.0F, 0.0F).mul(matrix);

    Vec3 cameraPos = minecraft.gameRenderer.getMainCamera().getPosition();
    // Only the tip point is shifted by the camera position. The direction vectors are not
    // normalized, so any scale in the pose carries into their length.
    Vec3 worldTip = cameraPos.add(localTip.x(), localTip.y(), localTip.z());
    Vec3 worldRight = new Vec3(localRight.x(), localRight.y(), localRight.z());
    Vec3 worldUp = new Vec3(localUp.x(), localUp.y(), localUp.z());
    Vec3 worldForward = new Vec3(localForward.x(), localForward.y(), localForward.z());

    ToolRenderAnchorState.updateMainHand(entity.getId(), worldTip, worldRight, worldUp, worldForward);
  }
}
