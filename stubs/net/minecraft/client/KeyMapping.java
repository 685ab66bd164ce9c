// Stand-in for Minecraft's KeyMapping: a named key binding with a held state and a count of presses not yet consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key defaultKey;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return isDown;
    }

    // Pressing (false -> true) also counts one click, as a key press does in the game.
    public void setDown(boolean down) {
        if (down && !isDown) {
            clickCount++;
        }
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
