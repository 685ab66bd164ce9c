/*
 * After the game renderer picks the crosshair target each frame, replaces it with the spear's own
 * hit result whenever the local player holds a modular spear in the main hand. The hook runs at
 * the tail of pick, so vanilla's result is computed first and then overwritten, with the hit
 * result and the picked entity set together.
 */
package jf.crimson.melded.mixin.client;

import jf.crimson.melded.item.ModularSpearItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererSpearPickMixin {
  @Shadow
  @Final
  private Minecraft minecraft;

  // While a spear is held, the crosshair target comes from the spear's own collision pick.
  @Inject(method = "pick", at = @At("TAIL"))
  private void melded$useSpearCollisionPick(float partialTick, CallbackInfo callbackInfo) {
    // With no player, or no spear in the main hand, vanilla's pick stays untouched.
    if (minecraft.player == null
        || !(minecraft.player.getMainHandItem().getItem() instanceof ModularSpearItem)) {
      return;
    }

    var hitResult = ModularSpearItem.getClientSpearHitResult(minecraft.player);
    minecraft.hitResult = hitResult;
    // The crosshair entity is set only for entity hits; a block hit or a miss clears it so it
    // cannot keep a stale entity.
    minecraft.crosshairPickEntity =
        hitResult instanceof EntityHitResult entityHitResult ? entityHitResult.getEntity() : null;
  }
}
