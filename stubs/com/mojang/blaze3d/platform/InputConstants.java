// Stand-in for Mojang's InputConstants: key/mouse-button identities and the keys currently held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    private static final Set<Integer> KEYS_DOWN = new HashSet<>();

    private InputConstants() {
    }

    // The stand-in has no window: whoever feeds input marks keys held or released here.
    public static synchronized void setKeyDown(int keyCode, boolean down) {
        if (down) {
            KEYS_DOWN.add(keyCode);
        } else {
            KEYS_DOWN.remove(keyCode);
        }
    }

    public static synchronized boolean isKeyDown(int keyCode) {
        return KEYS_DOWN.contains(keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        /**
         * The game caches one Key per value; this stub makes a new Key each call, so compare with
         * equals, not ==.
         */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return 31 * type.hashCode() + value;
        }

        @Override
        public String toString() {
            return type + "." + value;
        }
    }
}
