// Stand-in for Minecraft's Language: the current translation table (empty unless one is injected).
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    /**
     * Starts empty, while the game's Language starts with its bundled English table.
     */
    private static volatile Language instance = new Language(Map.of());

    private final Map<String, String> entries;

    public Language(Map<String, String> entries) {
        this.entries = new HashMap<>(entries);
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}
