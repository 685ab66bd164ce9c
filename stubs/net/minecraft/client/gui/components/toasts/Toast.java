// Stand-in for Minecraft's Toast: a pop-up drawn by the toast component until it answers HIDE.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    Visibility render(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceVisible);

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }

    enum Visibility {
        SHOW,
        HIDE
    }
}
