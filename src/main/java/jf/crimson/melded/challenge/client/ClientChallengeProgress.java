/*
 * Caches challenge progress on the client as one flat map from string keys to counts. replace
 * swaps in the whole map, and the mark methods edit single nodes. Counters use "<tab>/<node
 * path>/challenge/<id>" and node completion uses "<tab>/<node path>/completed". Every update
 * builds a new immutable map and swaps the static reference, so readers never see a half-finished
 * edit.
 */
package jf.crimson.melded.challenge.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ClientChallengeProgress {
    private static Map<String, Integer> progress = Map.of();

    private ClientChallengeProgress() {
    }

    public static int getProgress(ResourceLocation tabId, ResourceLocation nodeId, String challengeId) {
        // Missing keys read as 0, and negative values clamp to 0.
        return Math.max(0, progress.getOrDefault(createChallengeKey(tabId, nodeId, challengeId), 0));
    }

    public static boolean isChallengeComplete(ResourceLocation tabId,
                                              ResourceLocation nodeId,
                                              String challengeId,
                                              int requiredAmount) {
        // A completed node makes every one of its challenges complete. Required amounts below 1
        // count as 1, so a requirement of 0 still needs progress of 1.
        return isNodeComplete(tabId, nodeId) || getProgress(tabId, nodeId, challengeId) >= Math.max(1, requiredAmount);
    }

    public static boolean isNodeComplete(ResourceLocation tabId, ResourceLocation nodeId) {
        // Any positive value counts as complete.
        return progress.getOrDefault(createCompletedKey(tabId, nodeId), 0) > 0;
    }

    public static void markNodeComplete(ResourceLocation tabId, ResourceLocation nodeId) {
        Map<String, Integer> updated = new HashMap<>(progress);
        updated.put(createCompletedKey(tabId, nodeId), 1);
        progress = Map.copyOf(updated);
    }

    public static void markNodeIncomplete(ResourceLocation tabId, ResourceLocation nodeId) {
        Map<String, Integer> updated = new HashMap<>(progress);
        String prefix = tabId + "/" + nodeId.getPath();
        // Removes the node's completion flag and all its counters. The "/" suffix check stops
        // prefix "t:x/n" from also clearing "t:x/n2/completed".
        updated.keySet().removeIf(key -> key.equals(prefix) || key.startsWith(prefix + "/"));
        progress = Map.copyOf(updated);
    }

    public static void replace(Map<String, Integer> values) {
        if (values == null || values.isEmpty()) {
            progress = Map.of();
            return;
        }

        Map<String, Integer> cleaned = new HashMap<>();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            // Blank keys are dropped and negative counts are stored as 0.
            if (entry.getKey() == null || entry.getKey().isBlank()) {
                continue;
            }

            cleaned.put(entry.getKey(), Math.max(0, entry.getValue()));
        }
        progress = Map.copyOf(cleaned);
    }

    public static void clear() {
        progress = Map.of();
    }

    private static String createChallengeKey(ResourceLocation tabId, ResourceLocation nodeId, String challengeId) {
        return tabId + "/" + nodeId.getPath() + "/challenge/" + challengeId;
    }

    private static String createCompletedKey(ResourceLocation tabId, ResourceLocation nodeId) {
        return tabId + "/" + nodeId.getPath() + "/completed";
    }
}
