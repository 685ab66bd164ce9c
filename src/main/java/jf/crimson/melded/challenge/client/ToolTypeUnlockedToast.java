/*
 * Draws a fixed 160 by 32 toast announcing a newly unlocked tool type, showing the type's icon, a
 * translated title and the type's translated name. The icon and texts are fixed at construction.
 * Render plays the success sound once, repaints the panel each frame, and asks to hide once five
 * seconds have passed.
 */
package jf.crimson.melded.challenge.client;

import jf.crimson.melded.Melded;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Custom toast shown when a tool type is unlocked.
 * Displays the tool icon, "Tool Type Unlocked" title, and the tool name.
 */
public final class ToolTypeUnlockedToast implements Toast {
    private static final long DISPLAY_TIME = 5000L;

    /**
     * Taken from the tool type as is; an empty stack leaves the icon slot blank.
     */
    private final ItemStack icon;
    private final Component title;
    private final Component description;
    private boolean playedSound;

    public ToolTypeUnlockedToast(MeldedToolType toolType) {
        this.icon = toolType.icon();
        this.title = Component.translatable("toast.melded.tool_unlocked");
        // The translation key is built from the type id as tool.<namespace>.<path>, so an id with
        // namespace melded and path axe looks up tool.melded.axe.
        this.description = Component.translatable("tool." + toolType.id().getNamespace() + "." + toolType.id().getPath());
    }

    @Override
    public Toast.Visibility render(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceVisible) {
        Minecraft minecraft = Minecraft.getInstance();

        // Play sound on first render
        if (!this.playedSound) {
            // The flag is set before playing so the sound fires only on the first frame, even
            // though render runs every frame.
            this.playedSound = true;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(Melded.UI_SUCCESS.get(), 1.0f));
        }

        Font font = minecraft.font;

        // Semi-transparent dark background
        graphics.fill(0, 0, this.width(), this.height(), 0xF0202020);
        // Draw left accent bar
        graphics.fill(0, 0, 3, this.height(), 0xFFFFAA00);

        // Draw the tool icon
        if (!this.icon.isEmpty()) {
            graphics.renderItem(this.icon, 8, 8);
        }

        // Draw title
        graphics.drawString(font, this.title, 30, 7, 0xFFFFFFFF, false);
        // Draw description
        graphics.drawString(font, this.description, 30, 18, 0xFFB5B5B5, false);

        // timeSinceVisible counts milliseconds, so this returns SHOW until 5000 ms and HIDE from
        // then on.
        return timeSinceVisible >= DISPLAY_TIME ? Toast.Visibility.HIDE : Toast.Visibility.SHOW;
    }

    @Override
    public int width() {
        return 160;
    }

    @Override
    public int height() {
        return 32;
    }
}
