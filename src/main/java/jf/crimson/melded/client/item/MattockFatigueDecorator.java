/*
 * Whitens a mattock's slot icon from the left edge by a width that matches its fatigue ratio at
 * the current game time. Nothing is drawn for the stack held on the cursor or when fatigue is
 * zero. An undamaged stack gets one 16-pixel-tall block. A damaged stack gets the same area split
 * into pieces that leave the durability bar strip uncovered. render returns false on every path.
 */
package jf.crimson.melded.client.item;

import jf.crimson.melded.tool.MattockFatigue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;

/**
 * Paints a translucent white overlay over Melded mattocks, its width following the current
 * fatigue ratio.
 */
public final class MattockFatigueDecorator implements IItemDecorator {
    /**
     * The single shared instance, since the constructor is private.
     */
    public static final MattockFatigueDecorator INSTANCE = new MattockFatigueDecorator();

    private static final int OVERLAY_COLOR = 0x7FFFFFFF;
    private static final int ICON_SIZE = 16;

    private MattockFatigueDecorator() {
    }

    @Override
    public boolean render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || !MattockFatigue.isMattock(stack)) {
            return false;
        }

        // Skip the stack carried on the cursor.
        if (minecraft.player.containerMenu.getCarried() == stack) {
            return false;
        }

        // The ratio is clamped to 0..1, so the overlay width always stays between 0 and 16 pixels.
        float fatigueRatio = Mth.clamp((float) MattockFatigue.getFatigueRatio(
                stack, minecraft.level.getGameTime()), 0.0F, 1.0F);
        if (fatigueRatio <= 0.0F) {
            return false;
        }

        // Ceil makes any positive fatigue show at least one column: a ratio of 0.3 gives 16 * 0.3
        // = 4.8, so 5 columns, and a ratio of 0.01 gives 1.
        int overlayWidth = Mth.ceil(ICON_SIZE * fatigueRatio);
        int overlayEnd = xOffset + overlayWidth;
        if (stack.getDamageValue() == 0) {
            guiGraphics.fill(xOffset, yOffset, overlayEnd, yOffset + ICON_SIZE, OVERLAY_COLOR);
            return false;
        }

        // Damaged stacks: cover everything except the vanilla durability bar area
        // (rows 13-14, columns 2-14) so the bar stays visible.
        guiGraphics.fill(xOffset, yOffset, overlayEnd, yOffset + 13, OVERLAY_COLOR);

        // Columns 0-1 cover rows 13-15 fully, capped at the overlay's right edge.
        int firstColumnsEnd = Math.min(overlayEnd, xOffset + 2);
        if (firstColumnsEnd > xOffset) {
            guiGraphics.fill(xOffset, yOffset + 13, firstColumnsEnd, yOffset + ICON_SIZE, OVERLAY_COLOR);
        }

        // Columns 2-14 get only row 15, so rows 13-14 stay clear. For example, an overlay width of
        // 10 fills columns 2-9 of row 15.
        int middleStart = xOffset + 2;
        int middleEnd = Math.min(overlayEnd, xOffset + 15);
        if (middleEnd > middleStart) {
            guiGraphics.fill(middleStart, yOffset + 15, middleEnd, yOffset + ICON_SIZE, OVERLAY_COLOR);
        }

        // Column 15, rows 13-15, is covered only when the overlay spans the full 16 pixels.
        if (overlayEnd > xOffset + 15) {
            guiGraphics.fill(xOffset + 15, yOffset + 13, overlayEnd, yOffset + ICON_SIZE, OVERLAY_COLOR);
        }
        return false;
    }
}
