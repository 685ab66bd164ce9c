/*
 * Shows a client toast for a completed challenge: an item icon, the challenge name split into
 * lines by ChallengeTextMarkup, and a grey "Complete" label. A success sound plays once, on the
 * first render. The toast hides once it has been visible for DISPLAY_TIME milliseconds, and its
 * height grows with the number of name lines.
 */
package jf.crimson.melded.challenge.client;

import java.util.List;

import jf.crimson.melded.Melded;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class ChallengeCompletionToast implements Toast {
    private static final long DISPLAY_TIME = 5000L;

    private final ItemStack icon;
    private final List<Component> challengeNameLines;
    /**
     * render runs every frame, so this guard keeps the sound to a single play.
     */
    private boolean playedSound;

    public ChallengeCompletionToast(ItemStack icon, Component challengeName) {
        // A copy, so later changes to the caller's stack do not alter the icon.
        this.icon = icon.copy();
        // getString drops any existing styling; the markup supplies colours, with white as the
        // default.
        this.challengeNameLines = ChallengeTextMarkup.parse(challengeName.getString(), ChatFormatting.WHITE);
    }

    @Override
    public Visibility render(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceVisible) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!this.playedSound) {
            this.playedSound = true;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(Melded.UI_SUCCESS.get(), 1.0F));
        }

        Font font = minecraft.font;
        graphics.fill(0, 0, this.width(), this.height(), 0xF0202020);
        // A 3-pixel white strip along the left edge.
        graphics.fill(0, 0, 3, this.height(), 0xFFFFFFFF);

        // Centres the 16-pixel icon vertically; at height 32 it is drawn at y 8.
        graphics.renderItem(this.icon, 8, (this.height() - 16) / 2);

        int textY = 7;
        for (Component line : this.challengeNameLines) {
            graphics.drawString(font, line, 30, textY, 0xFFFFFFFF, false);
            textY += font.lineHeight;
        }

        // Placed 2 pixels below the last name line.
        graphics.drawString(font, Component.literal("Complete"), 30, textY + 2, 0xFFB5B5B5, false);

        return timeSinceVisible >= DISPLAY_TIME ? Visibility.HIDE : Visibility.SHOW;
    }

    @Override
    public int width() {
        return 160;
    }

    @Override
    public int height() {
        // One name line gives 18 + 9 = 27, which is raised to 32; two lines give 36; three give
        // 45.
        return Math.max(32, 18 + this.challengeNameLines.size() * 9);
    }
}
