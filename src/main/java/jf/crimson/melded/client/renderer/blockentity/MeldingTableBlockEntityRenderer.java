/*
 * Draws the items held by a melding table block entity as flat items lying on its top surface.
 * render moves the pose to the block's horizontal center at tabletop height and turns it to match
 * the block's facing. It then shows exactly one layout: the displayed result, else the stored
 * tool, else the three material slots in a row. Every item goes through renderFlatStack, which
 * lays it flat, scales it and draws a one-count copy with a seed derived from the block position.
 * Rendering is skipped beyond 64 blocks from the camera.
 */
package jf.crimson.melded.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import jf.crimson.melded.block.MeldingTableBlock;
import jf.crimson.melded.block.entity.MeldingTableBlockEntity;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the materials or result held by a melding table as flat items above the top face.
 */
public final class MeldingTableBlockEntityRenderer implements BlockEntityRenderer<MeldingTableBlockEntity> {
    /**
     * The three materials share the tabletop at 0.3 scale each, while a lone result or tool is
     * drawn much larger at 0.8.
     */
    private static final float MATERIAL_SCALE = 0.3F;
    private static final float RESULT_SCALE = 0.8F;

    /**
     * Measured in blocks from the bottom of the block. ITEM_HEIGHT is added on top inside
     * renderFlatStack, so items sit at about 1.03 blocks before the per-slot nudge.
     */
    private static final double TABLETOP_HEIGHT = 0.82D;
    private static final double ITEM_HEIGHT = 0.21D;
    /**
     * Materials are laid along the table's local z axis: head at -0.30, special at 0 and handle at
     * +0.30.
     */
    private static final double MATERIAL_SPACING = 0.30D;
    /**
     * This value is used twice. Callers pass it as the yaw and renderFlatStack adds it again,
     * giving 180 degrees about Y. It is also the 90 degree tilt about X that lays each item flat.
     */
    private static final float ITEM_LEFT_ROTATION = 90.0F;

    private final ItemRenderer itemRenderer;

    public MeldingTableBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(
            MeldingTableBlockEntity blockEntity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Without a level there is nothing to look up light from or to pass to renderStatic.
        if (blockEntity.getLevel() == null) {
            return;
        }

        // Use the light level of the air above the table surface, not the block itself.
        final int tabletopLight = LevelRenderer.getLightColor(
                blockEntity.getLevel(),
                blockEntity.getBlockPos().above()
        );

        // The matching popPose at the end keeps these transforms from leaking into later renders.
        // Translating before rotating makes the facing rotation pivot around the block center.
        poseStack.pushPose();
        poseStack.translate(0.5D, TABLETOP_HEIGHT, 0.5D);
        rotateForBlockFacing(blockEntity, poseStack);

        final ItemStack storedTool = blockEntity.getStoredTool();
        final ItemStack displayedResult = blockEntity.getDisplayedResult();

        // Priority order: a displayed result hides the stored tool, and either one hides the
        // materials.
        if (!displayedResult.isEmpty()) {
            this.renderResult(blockEntity, displayedResult, poseStack, bufferSource, tabletopLight, packedOverlay);
        } else if (!storedTool.isEmpty()) {
            this.renderResult(blockEntity, storedTool, poseStack, bufferSource, tabletopLight, packedOverlay);
        } else {
            this.renderMaterials(blockEntity, poseStack, bufferSource, tabletopLight, packedOverlay);
        }

        poseStack.popPose();
    }

    private void renderMaterials(
            MeldingTableBlockEntity blockEntity,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Slots 0, 1 and 2 hold head, special and handle. Empty slots are skipped by
        // renderFlatStack, so a partly filled table shows only its filled slots.
        final ItemStack head = blockEntity.getInventory().getStackInSlot(0);
        final ItemStack special = blockEntity.getInventory().getStackInSlot(1);
        final ItemStack handle = blockEntity.getInventory().getStackInSlot(2);

        this.renderFlatStack(
                blockEntity,
                head,
                0.0D,
                -MATERIAL_SPACING,
                ITEM_LEFT_ROTATION,
                MATERIAL_SCALE,
                poseStack,
                bufferSource,
                packedLight,
                packedOverlay,
                0
        );

        this.renderFlatStack(
                blockEntity,
                special,
                0.0D,
                0.0D,
                ITEM_LEFT_ROTATION,
                MATERIAL_SCALE,
                poseStack,
                bufferSource,
                packedLight,
                packedOverlay,
                1
        );

        this.renderFlatStack(
                blockEntity,
                handle,
                0.0D,
                MATERIAL_SPACING,
                ITEM_LEFT_ROTATION,
                MATERIAL_SCALE,
                poseStack,
                bufferSource,
                packedLight,
                packedOverlay,
                2
        );
    }

    private void renderResult(
            MeldingTableBlockEntity blockEntity,
            ItemStack stack,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Seed offset 3 keeps the result's seed and height distinct from the material slots, which
        // use 0 to 2.
        this.renderFlatStack(
                blockEntity,
                stack,
                0.0D,
                0.0D,
                ITEM_LEFT_ROTATION,
                RESULT_SCALE,
                poseStack,
                bufferSource,
                packedLight,
                packedOverlay,
                3
        );
    }

    private void renderFlatStack(
            MeldingTableBlockEntity blockEntity,
            ItemStack stack,
            double x,
            double z,
            float rotation,
            float scale,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay,
            int seedOffset
    ) {
        // Empty stacks are skipped before any pose push, so the push/pop pairs stay balanced.
        if (stack.isEmpty()) {
            return;
        }

        poseStack.pushPose();
        // Each slot sits slightly higher than the last; the handle, with offset 2, is 0.002 blocks
        // above the head.
        poseStack.translate(x, ITEM_HEIGHT + (seedOffset * 0.001D), z);
        // Scaling comes last, so the translation above stays in unscaled block units.
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation + ITEM_LEFT_ROTATION));
        poseStack.mulPose(Axis.XP.rotationDegrees(ITEM_LEFT_ROTATION));
        poseStack.scale(scale, scale, scale);

        // The count is set on a copy, which leaves the block entity's own stack untouched.
        final ItemStack renderedStack = stack.copy();
        renderedStack.setCount(1);

        this.itemRenderer.renderStatic(
                renderedStack,
                ItemDisplayContext.FIXED,
                packedLight,
                packedOverlay,
                poseStack,
                bufferSource,
                blockEntity.getLevel(),
                calculateSeed(blockEntity, seedOffset)
        );
        poseStack.popPose();
    }

    /**
     * Adds the offset to the packed block position and keeps the low 32 bits. A position packing
     * to 100 with offset 2 gives seed 102, so each slot keeps a stable seed from frame to frame.
     */
    private static int calculateSeed(MeldingTableBlockEntity blockEntity, int offset) {
        return (int) (blockEntity.getBlockPos().asLong() + offset);
    }

    private static void rotateForBlockFacing(MeldingTableBlockEntity blockEntity, PoseStack poseStack) {
        final BlockState state = blockEntity.getBlockState();
        // If the state has no FACING property, the items keep the default orientation.
        if (!state.hasProperty(MeldingTableBlock.FACING)) {
            return;
        }

        // The yaw is negated. A facing whose toYRot is 90 turns the pose -90 degrees about Y.
        final float rotation = -state.getValue(MeldingTableBlock.FACING).toYRot();
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
    }

    @Override
    public boolean shouldRenderOffScreen(MeldingTableBlockEntity blockEntity) {
        // Off-screen rendering is refused, so visibility rests on the distance check in
        // shouldRender.
        return false;
    }

    @Override
    public boolean shouldRender(MeldingTableBlockEntity blockEntity, Vec3 cameraPosition) {
        // Renders only while the camera is strictly closer than getViewDistance (64 blocks) to the
        // block center.
        return net.minecraft.world.phys.Vec3.atCenterOf(blockEntity.getBlockPos())
                .closerThan(cameraPosition, this.getViewDistance());
    }

    @Override
    public int getViewDistance() {
        return 64;
    }
}
