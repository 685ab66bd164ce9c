// Stand-in for Minecraft's KeyboardHandler: key events from the window (here: whoever feeds input). The open screen
// gets a key first; with no screen open, the key's mappings are pressed and clicked.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        boolean down = action != GLFW.GLFW_RELEASE;
        InputConstants.setKeyDown(key, down);
        if (minecraft.screen != null && down && minecraft.screen.keyPressed(key, scanCode, modifiers)) {
            return;
        }
        InputConstants.Key mappedKey = InputConstants.Type.KEYSYM.getOrCreate(key);
        if (!down) {
            KeyMapping.set(mappedKey, false);
        } else if (minecraft.screen == null) {
            KeyMapping.set(mappedKey, true);
            KeyMapping.click(mappedKey);
        }
    }

    /**
     * A code point outside the BMP is dropped here. The game passes it on to the screen as two
     * surrogate chars.
     */
    public void charTyped(long window, int codePoint, int modifiers) {
        if (minecraft.screen != null && Character.isBmpCodePoint(codePoint)) {
            minecraft.screen.charTyped((char) codePoint, modifiers);
        }
    }
}
