// Stand-in for Minecraft's ItemInHandRenderer: first-person arm/item rendering steps (pose stack only; nothing is drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private float mainHandHeight;
    private float oMainHandHeight;

    public ItemInHandRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // The held item rises with the attack strength and drops to swap when the held stack changes.
    public void tick() {
        oMainHandHeight = mainHandHeight;
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        float strength = player.getAttackStrengthScale(1.0F);
        float target = ItemStack.matches(mainHandItem, held) ? strength * strength * strength : 0.0F;
        mainHandHeight += Mth.clamp(target - mainHandHeight, -0.4F, 0.4F);
        if (mainHandHeight < 0.1F) {
            mainHandItem = held;
        }
    }

    public void itemUsed(InteractionHand hand) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandHeight = 0.0F;
        }
    }

    /**
     * Empty here; the game draws the item's model for the display context.
     */
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }

    private void renderArmWithItem(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
            float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
        // The game draws the bare main-hand arm when the stack is empty; here nothing happens.
        if (stack.isEmpty()) {
            return;
        }
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
        boolean rightHand = arm == HumanoidArm.RIGHT;
        poseStack.pushPose();
        applyItemArmAttackTransform(poseStack, arm, swingProgress);
        renderItem(player, stack, rightHand ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, !rightHand, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    /**
     * Empty here, so the swing leaves the pose unchanged; the game turns it by the swing progress.
     */
    private void applyItemArmAttackTransform(PoseStack poseStack, HumanoidArm hand, float swingProgress) {
    }
}
