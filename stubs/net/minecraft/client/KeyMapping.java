// Stand-in for Minecraft's KeyMapping: a named key binding with a held state and a count of presses not yet consumed.
// Every mapping made is looked up by its key when the keyboard reports a press.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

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
        synchronized (BY_KEY) {
            BY_KEY.computeIfAbsent(defaultKey, key -> new ArrayList<>()).add(this);
        }
    }

    private static List<KeyMapping> mappingsFor(InputConstants.Key key) {
        synchronized (BY_KEY) {
            return List.copyOf(BY_KEY.getOrDefault(key, List.of()));
        }
    }

    /** A press of the key counts one click for each mapping bound to it. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : mappingsFor(key)) {
            mapping.clickCount++;
        }
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : mappingsFor(key)) {
            mapping.setDown(down);
        }
    }

    /**
     * This is always the default key, because this stub has no rebinding. In the game the key can
     * be changed and this returns the current one.
     */
    public InputConstants.Key getKey() {
        return defaultKey;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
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
