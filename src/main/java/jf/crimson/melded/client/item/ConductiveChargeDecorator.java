/*
 * Draws a 13-by-2-pixel charge meter over a tool's slot icon, but only when the stack has
 * conductive state and is the very same stack object the local player holds in the main hand.
 * Charge progress and burst status both come from ConductiveToolState at the level's current game
 * time, so the meter moves without any state stored here. render returns false on every path.
 */
package jf.crimson.melded.client.item;

import jf.crimson.melded.modifier.state.ConductiveToolState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;

/**
 * Draws a tiny GUI-space charge meter over conductive-equipped Melded tools.
 */
public final class ConductiveChargeDecorator implements IItemDecorator {
    private static final int BAR_WIDTH = 13;
    private static final int BAR_HEIGHT = 2;
    private static final int BAR_BACKGROUND = 0xFF000000;
    private static final int CHARGE_COLOR = 0xFF4A8DFF;
    private static final int BURST_COLOR = 0xFF4A8DFF;

    @Override
    public boolean render(GuiGraphics graphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        if (!ConductiveToolState.hasConductive(stack)) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return false;
        }

        // Only the main-hand stack shows the meter.
        if (minecraft.player.getMainHandItem() != stack) {
            return false;
        }

        long gameTime = minecraft.level.getGameTime();
        float progress = ConductiveToolState.getChargeProgress(stack, gameTime);
        boolean bursting = ConductiveToolState.isBurstActive(stack, gameTime);
        // Progress scales the bar width with rounding: for progress 0.5, round(13 * 0.5) =
        // round(6.5) = 7 filled pixels.
        int filledWidth = Math.round(BAR_WIDTH * progress);
        int x = xOffset + 2;
        int y = yOffset + 1;

        // The push/pop pair keeps the depth shift below from leaking into later GUI drawing.
        graphics.pose().pushPose();
        // The depth shift moves the fills forward so they draw in front of the item icon.
        graphics.pose().translate(0.0F, 0.0F, 200.0F);
        graphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, BAR_BACKGROUND);
        if (filledWidth > 0) {
            // The fill covers only the top row of the 2-pixel background, and its colour depends
            // on whether a burst is active.
            graphics.fill(x, y, x + filledWidth, y + 1, bursting ? BURST_COLOR : CHARGE_COLOR);
        }
        graphics.pose().popPose();

        return false;
    }
}
