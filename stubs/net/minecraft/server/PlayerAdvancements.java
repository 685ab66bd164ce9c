// Stand-in for Minecraft's PlayerAdvancements: which criteria of which advancements a player has met.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.AdvancementHolder;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, Set<String>> progress = new HashMap<>();

    /** Marks a criterion met; false if unknown or already met. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.value().criteria().containsKey(criterion)) {
            return false;
        }
        // Unlike the game, completion grants no rewards here.
        return progress.computeIfAbsent(advancement, a -> new HashSet<>()).add(criterion);
    }

    public boolean isDone(AdvancementHolder advancement) {
        return progress.getOrDefault(advancement, Set.of()).containsAll(advancement.value().criteria().keySet());
    }
}
