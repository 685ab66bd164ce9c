/*
 * Checks a challenge tab and throws IllegalArgumentException with a message at the first rule it
 * breaks, so a tab either passes whole or is rejected. validate works through the tab's own
 * fields, then each node and its rewards, then the links. Node ids are collected along the way so
 * links can be checked against the full node set. A private parser checks both tab and node icon
 * strings, and ChallengeTabIds decides whether an id is safe.
 */
package jf.crimson.melded.challenge.io;

import java.util.HashSet;
import java.util.Set;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeLinkData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.ChallengeTabIds;

import net.minecraft.resources.ResourceLocation;

/**
 * Validates a challenge tab's ids, text lengths, icons, rewards and links.
 */
public final class ChallengeTabValidator {

    private ChallengeTabValidator() {
    }

    /**
     * Null gives false instead of throwing; only the path of the id is checked, not its namespace.
     */
    public static boolean isSafeTabId(ResourceLocation tabId) {
        return tabId != null && ChallengeTabIds.isSafe(tabId.getPath());
    }

    /**
     * Names are capped at 64 characters and descriptions at 256, for the tab and for each node
     * alike.
     */
    public static void validate(ChallengeTabData tab) {
        if (!isSafeTabId(tab.id())) {
            throw new IllegalArgumentException("Unsafe tab id: " + tab.id());
        }

        if (tab.name().length() > 64) {
            throw new IllegalArgumentException("Tab name is too long");
        }

        if (tab.description().length() > 256) {
            throw new IllegalArgumentException("Tab description is too long");
        }

        if (!isValidIconDefinition(tab.icon())) {
            throw new IllegalArgumentException("Invalid tab icon: " + tab.icon());
        }

        // These size caps are checked before any per-node work, so an oversized tab is refused
        // without walking its nodes.
        if (tab.nodes().size() > 2048
                || tab.links().size() > 8192) {
            throw new IllegalArgumentException("Challenge tab is too large");
        }

        Set<String> ids = new HashSet<>();
        for (ChallengeNodeData node : tab.nodes()) {
            if (!ChallengeTabIds.isSafe(node.id())) {
                throw new IllegalArgumentException("Unsafe node id: " + node.id());
            }

            // Set.add returns false for an id already seen, which is how duplicates are caught;
            // the same set is used by the link pass below.
            if (!ids.add(node.id())) {
                throw new IllegalArgumentException("Duplicate node id: " + node.id());
            }

            if (node.name().length() > 64
                    || node.description().length() > 256) {
                throw new IllegalArgumentException("Node text is too long");
            }

            if (!isValidIconDefinition(node.icon())) {
                throw new IllegalArgumentException("Invalid node icon: " + node.icon());
            }

            Set<String> challengeIds = new HashSet<>();
            for (ChallengeEntryData challenge : node.challenges()) {
                if (challenge == null) continue;
                challengeIds.add(challenge.id());
            }

            // Each reward entry must carry exactly one of a material tier, a tool unlock or a
            // non-blank material id; an entry with both a tier and a tool unlock counts 2 and is
            // rejected, and one with only a blank material string counts 0 and is rejected too.
            for (ChallengeRewardEntryData reward : node.rewards()) {
                int rewardTypes = 0;

                if (reward.materialTier() != null) {
                    rewardTypes++;
                    if (reward.materialTier().toolType() == null) {
                        throw new IllegalArgumentException("Reward tool type cannot be null");
                    }
                    // Both bounds are inclusive, so 1 and 5 pass while 0 and 6 fail.
                    if (reward.materialTier().tier() < 1 || reward.materialTier().tier() > 5) {
                        throw new IllegalArgumentException("Reward tier must be between 1 and 5");
                    }
                }

                if (reward.toolUnlock() != null) {
                    rewardTypes++;
                }

                if (reward.materialUnlock() != null && !reward.materialUnlock().isBlank()) {
                    rewardTypes++;
                    // Only the id's syntax is checked here; whether such a material exists is not
                    // looked up.
                    ResourceLocation materialId = ResourceLocation.tryParse(reward.materialUnlock().trim());
                    if (materialId == null) {
                        throw new IllegalArgumentException("Invalid material reward id: " + reward.materialUnlock());
                    }
                }

                if (rewardTypes != 1) {
                    throw new IllegalArgumentException("Reward entry must contain exactly one reward type");
                }
            }
        }

        // Runs after every node has been seen, so a link may name nodes that appear anywhere in
        // the node list.
        for (ChallengeLinkData link : tab.links()) {
            if (!ids.contains(link.from()) || !ids.contains(link.to())) {
                throw new IllegalArgumentException("Link references a missing node");
            }

            if (link.from().equals(link.to())) {
                throw new IllegalArgumentException("Self links are not allowed");
            }
        }
    }

    /**
     * Accepts an id optionally followed by marker and material pairs, with markers *head, *special
     * or *handle; "a:b *head c:d" passes, "a:b *head" fails for lack of a material, and "a:b c:d"
     * fails because c:d is not a marker.
     */
    private static boolean isValidIconDefinition(String definition) {
        if (definition == null || definition.isBlank()) {
            return false;
        }

        String[] tokens = definition.trim().split("\\s+");
        if (ResourceLocation.tryParse(tokens[0]) == null) {
            return false;
        }

        for (int index = 1; index < tokens.length; index += 2) {
            String marker = tokens[index];
            if (!marker.equals("*head") && !marker.equals("*special") && !marker.equals("*handle")) {
                return false;
            }

            if (index + 1 >= tokens.length) {
                return false;
            }

            ResourceLocation materialId = ResourceLocation.tryParse(tokens[index + 1]);
            if (materialId == null) {
                return false;
            }
        }

        return true;
    }
}
