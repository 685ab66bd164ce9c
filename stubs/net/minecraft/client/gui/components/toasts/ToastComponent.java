// Stand-in for Minecraft's ToastComponent: the toasts added, each drawn with the time since it was first shown until it hides.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    private final List<Shown> visible = new ArrayList<>();

    public void addToast(Toast toast) {
        visible.add(new Shown(toast));
    }

    public List<Toast> getToasts() {
        return visible.stream().map(Shown::toast).toList();
    }

    public void render(GuiGraphics graphics) {
        long now = System.currentTimeMillis();
        // All toasts draw at once, unlike Minecraft, which shows as many as fit and queues the
        // rest.
        visible.removeIf(shown -> {
            if (shown.firstShown < 0) {
                shown.firstShown = now;
            }
            return shown.toast.render(graphics, this, now - shown.firstShown) == Toast.Visibility.HIDE;
        });
    }

    private static final class Shown {
        private final Toast toast;
        private long firstShown = -1;

        private Shown(Toast toast) {
            this.toast = toast;
        }

        private Toast toast() {
            return toast;
        }
    }
}
