/*
 * Records where the main-hand item sits in world space each time it is about to be drawn in first
 * person, and which way it faces, and passes this to ToolRenderAnchorState keyed by the player's
 * entity id. The hook combines the camera rotation with the current pose matrix to map a point
 * slightly along the item's local z axis, plus three unit axes, into world-oriented vectors. The
 * point is then offset by the camera position. Off-hand renders and empty stacks are ignored.
 */
package jf.crimson.melded.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import jf.crimson.melded.client.particle.ToolRenderAnchorState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererToolAnchorMixin {
  @Inject(method = "renderArmWithItem", at =
    @At(value = "INVOKE", target =
      "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V", shift = At.Shift.BEFORE))
  private void melded$captureFirstPersonToolAnchor(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand, float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight, CallbackInfo ci) {
    // Only the main hand is tracked, and an empty hand has no tool to anchor.
    if (hand != InteractionHand.MAIN_HAND || stack.isEmpty()) return;

    Minecraft minecraft = Minecraft.getInstance();
    // Skips the update while the game renderer or its camera is not available.
    if (minecraft.gameRenderer == null || minecraft.gameRenderer.getMainCamera() == null) return;

    // The result is the camera rotation times the pose matrix, so pose-space vectors come out as
    // offsets relative to the camera position, oriented in world space.
    Matrix4f matrix = new Matrix4f().rotation(minecraft.gameRenderer.getMainCamera().rotation()).mul(poseStack.last().pose());
    // With w = 1 the pose translation is included, giving a point 0.18 units along the item's
    // negative local z axis.
    org.joml.Vector4f rendered = new org.joml.Vector4f(0.0F, 0.0F, -0.18F, 1.0F).mul(matrix);
    // With w = 0 only rotation and scale apply, so right, up and forward are directions and carry
    // no position.
    org.joml.Vector4f renderRight = new org.joml.Vector4f(1.0F, 0.0F, 0.0F, 0.0F).mul(matrix);
    org.joml.Vector4f renderUp = new org.joml.Vector4f(0.0F, 1.0F, 0.0F, 0.0F).mul(matrix);
    org.joml.Vector4f renderForward = new org.joml.Vector4f(0.0F, 0.0F, 1.0F, 0.0F).mul(matrix);
    // Adding the camera position turns the camera-relative offset into a world position.
    Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
    ToolRenderAnchorState.updateMainHand(
      player.getId(),
      camera.add(rendered.x(), rendered.y(), rendered.z()),
      new Vec3(renderRight.x(), renderRight.y(), renderRight.z()),
      new Vec3(renderUp.x(), renderUp.y(), renderUp.z()),
      new Vec3(renderForward.x(), renderForward.y(), renderForward.z())
    );
  }
}
