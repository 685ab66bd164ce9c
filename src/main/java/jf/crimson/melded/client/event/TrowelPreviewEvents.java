/*
 * Draws a white outline box over the blocks a modular trowel would place, in the
 * translucent-blocks render stage. It runs only when the player looks at a block with a working,
 * unlocked trowel in the main hand and a BlockItem in the off hand. The start and maximum length
 * come from the trowel item. The looked-at block supplies the endpoint, and TrowelPlacement turns
 * these into a direction and a placeable length. The chosen direction and length are written back
 * to the trowel item before drawing, so the preview state matches what is shown.
 */
package jf.crimson.melded.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import jf.crimson.melded.item.ModularTrowelItem;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.TrowelPlacement;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "melded", value = Dist.CLIENT)
public final class TrowelPreviewEvents {
    private TrowelPreviewEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages, so this limits drawing to one pass per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null || !(minecraft.hitResult instanceof BlockHitResult hit)) {
            return;
        }

        ItemStack trowel = minecraft.player.getMainHandItem();
        if (!(trowel.getItem() instanceof ModularTrowelItem) || !(minecraft.player.getOffhandItem().getItem() instanceof BlockItem)) {
            return;
        }
        // Broken or tier-locked trowels show no preview.
        if (ModularToolDurability.isBroken(trowel) || ToolTierAccess.isLocked(minecraft.player, trowel)) {
            return;
        }

        BlockPos start = ModularTrowelItem.getPreviewStart(minecraft.player);
        int maximum = ModularTrowelItem.getPreviewLength(minecraft.player);
        if (start == null || maximum <= 0) {
            return;
        }

        BlockPos endpoint = TrowelPlacement.getPlacementPos(minecraft.level, hit);
        Direction direction = TrowelPlacement.getSelectedDirection(start, endpoint, minecraft.player);
        int requestedLength = TrowelPlacement.getSelectedLength(start, endpoint, direction);
        int length = TrowelPlacement.getPlaceableLength(minecraft.level, minecraft.player, start, direction, requestedLength, maximum);
        // The selection is stored even when the length is 0, so the item also learns when nothing
        // can be placed.
        ModularTrowelItem.updatePreviewSelection(minecraft.player, direction, length);
        if (length <= 0) {
            return;
        }

        // The box spans length blocks, counting the start block itself. For example, start
        // (0,64,0) facing east with length 3 gives end (2,64,0) and a box covering three blocks.
        BlockPos end = start.relative(direction, length - 1);
        AABB bounds = new AABB(start)
            .minmax(new AABB(end))
            .inflate(0.002D);
        Vec3 camera = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        VertexConsumer lines = minecraft.renderBuffers().bufferSource().getBuffer(RenderType.lines());

        poseStack.pushPose();
        // The box is in world coordinates, so the pose is shifted by the negative camera position.
        // This places it correctly relative to the view.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        LevelRenderer.renderLineBox(poseStack, lines, bounds, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.popPose();
    }
}
