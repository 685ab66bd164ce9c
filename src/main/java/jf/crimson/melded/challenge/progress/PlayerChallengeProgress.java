/*
 * Stores per-player challenge progress as a flat map of string keys to counts in the
 * CHALLENGE_PROGRESS player attachment. Challenge counts use keys shaped like
 * "tab/node/challenge/id", and a node's completion flag uses "tab/node/completed". Every write
 * copies the stored map into a new HashMap, changes the copy and stores it back with setData, so
 * the attached map is replaced rather than edited in place. A node counts as done once its
 * completed flag is set. isNodeMarkedComplete can also set that flag itself, from a count stored
 * under the bare "tab/node" key. Because of this, read-looking calls such as the completeness
 * checks and the snapshot can write to the attachment.
 */
package jf.crimson.melded.challenge.progress;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerChallengeProgress {
    private PlayerChallengeProgress() {
    }

    public static int getProgress(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node, ChallengeEntryData challenge) {
        Map<String, Integer> progress = player.getData(ModAttachments.CHALLENGE_PROGRESS);
        // Stored negative values read as 0, and a missing key reads as 0.
        return Math.max(0, progress.getOrDefault(createChallengeKey(tab, node, challenge), 0));
    }

    public static void setProgress(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node, ChallengeEntryData challenge, int amount) {
        Map<String, Integer> updated = new HashMap<>(player.getData(ModAttachments.CHALLENGE_PROGRESS));
        // Negative amounts are stored as 0.
        updated.put(createChallengeKey(tab, node, challenge), Math.max(0, amount));
        player.setData(ModAttachments.CHALLENGE_PROGRESS, updated);
    }

    /**
     * Returns true only on the call that first reaches the required count. With required 3: old 2
     * becomes 3 and returns true, and the next call sees 3 >= 3 and returns false without writing.
     * Once the node is marked complete, no further counting happens.
     */
    public static boolean increment(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node, ChallengeEntryData challenge) {
        if (isNodeMarkedComplete(player, tab, node)) {
            return false;
        }

        // A requiredCount of 0 or below is treated as 1, so every challenge needs at least one
        // step.
        int required = Math.max(1, challenge.requiredCount());
        int oldProgress = getProgress(player, tab, node, challenge);
        if (oldProgress >= required) {
            return false;
        }

        int newProgress = Math.min(required, oldProgress + 1);
        setProgress(player, tab, node, challenge, newProgress);
        return newProgress >= required;
    }

    /**
     * A marked node makes all its challenges complete, whatever their stored counts.
     */
    public static boolean isChallengeComplete(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node, ChallengeEntryData challenge) {
        if (isNodeMarkedComplete(player, tab, node)) {
            return true;
        }

        return getProgress(player, tab, node, challenge) >= Math.max(1, challenge.requiredCount());
    }

    public static boolean isNodeComplete(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node) {
        if (isNodeMarkedComplete(player, tab, node)) {
            return true;
        }

        List<ChallengeEntryData> challenges = node.challenges();
        // A node with no challenges is never complete unless its flag is already set.
        if (challenges.isEmpty()) {
            return false;
        }

        for (ChallengeEntryData challenge : challenges) {
            if (!isChallengeComplete(player, tab, node, challenge)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when this call writes the completed flag. If the flag was already set, or
     * isNodeMarkedComplete sets it from the bare node count, the result is false.
     */
    public static boolean markNodeCompleteIfReady(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node) {
        if (isNodeMarkedComplete(player, tab, node)) {
            return false;
        }

        if (!isNodeComplete(player, tab, node)) {
            return false;
        }

        Map<String, Integer> updated = new HashMap<>(player.getData(ModAttachments.CHALLENGE_PROGRESS));
        updated.put(createCompletedKey(tab, node), 1);
        player.setData(ModAttachments.CHALLENGE_PROGRESS, updated);
        return true;
    }

    /**
     * Besides checking the completed flag, this handles nodes with exactly one challenge. If the
     * bare "tab/node" key holds at least that challenge's required count, the completed flag is
     * written and true is returned. For example, required 5 and a stored 5 under "t/n" writes
     * "t/n/completed" = 1.
     */
    public static boolean isNodeMarkedComplete(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node) {
        Map<String, Integer> stored = player.getData(ModAttachments.CHALLENGE_PROGRESS);
        String completedKey = createCompletedKey(tab, node);
        if (stored.getOrDefault(completedKey, 0) > 0) {
            return true;
        }

        List<ChallengeEntryData> challenges = node.challenges();
        if (challenges.size() != 1) {
            return false;
        }

        int required = Math.max(1, challenges.getFirst().requiredCount());
        String legacyKey = createNodeKey(tab, node);
        if (stored.getOrDefault(legacyKey, 0) < required) {
            return false;
        }

        Map<String, Integer> migrated = new HashMap<>(stored);
        migrated.put(completedKey, 1);
        player.setData(ModAttachments.CHALLENGE_PROGRESS, migrated);
        return true;
    }

    /**
     * Builds a view for every node in the given tabs. Each node's completed key maps to 1 or 0.
     * Each challenge key maps to its progress capped at the required count, or to the full
     * required count when the node is complete. A stored 7 with required 4 shows as 4.
     */
    public static Map<String, Integer> getNodeProgressSnapshot(ServerPlayer player, List<ChallengeTabData> tabs) {
        Map<String, Integer> snapshot = new LinkedHashMap<>();
        for (ChallengeTabData tab : tabs) {
            for (ChallengeNodeData node : tab.nodes()) {
                boolean nodeComplete = isNodeMarkedComplete(player, tab, node);
                snapshot.put(createCompletedKey(tab, node), nodeComplete ? 1 : 0);

                for (ChallengeEntryData challenge : node.challenges()) {
                    int required = Math.max(1, challenge.requiredCount());
                    int progress = nodeComplete
                        ? required
                        : Math.min(getProgress(player, tab, node, challenge), required);
                    snapshot.put(createChallengeKey(tab, node, challenge), progress);
                }
            }
        }
        // The returned map is unmodifiable.
        return Map.copyOf(snapshot);
    }

    public static void clearProgress(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node) {
        Map<String, Integer> updated = new HashMap<>(player.getData(ModAttachments.CHALLENGE_PROGRESS));
        String nodePrefix = createNodeKey(tab, node);
        // Removes the bare node key and every key under it. For tab "t" and node "n", this clears
        // "t/n", "t/n/completed" and "t/n/challenge/x". The "/" check stops a prefix match on
        // "t/n2/...".
        updated.keySet().removeIf(key -> key.equals(nodePrefix) || key.startsWith(nodePrefix + "/"));
        player.setData(ModAttachments.CHALLENGE_PROGRESS, updated);
    }

    public static void clearAll(ServerPlayer player) {
        // Replaces the whole attachment with an empty map. All counts and completed flags are
        // dropped.
        player.setData(ModAttachments.CHALLENGE_PROGRESS, new HashMap<>());
    }

    public static String createChallengeKey(ChallengeTabData tab, ChallengeNodeData node, ChallengeEntryData challenge) {
        return createNodeKey(tab, node) + "/challenge/" + challenge.id();
    }

    public static String createCompletedKey(ChallengeTabData tab, ChallengeNodeData node) {
        return createNodeKey(tab, node) + "/completed";
    }

    private static String createNodeKey(ChallengeTabData tab, ChallengeNodeData node) {
        return tab.id() + "/" + node.id();
    }
}
