/*
 * Applies a node's reward entries to a player and reports which ones actually unlocked something
 * new. Each entry is handled as only one kind, checked in this order: a material tier, then a
 * tool, then a material id string. For each entry, PlayerMaterialProgress decides whether anything
 * changed. When at least one reward was granted, the player's open menu broadcasts its changes and
 * the material progress is synced to the client once. The reported list is then returned.
 */
package jf.crimson.melded.challenge.reward;

import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import jf.crimson.melded.challenge.data.MaterialTierRewardData;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.material.ToolMaterialRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class ChallengeRewardManager {
    private ChallengeRewardManager() {
    }

    public static List<GrantedChallengeReward> grantNodeRewards(ServerPlayer player, ChallengeNodeData node) {
        List<GrantedChallengeReward> grantedRewards = new ArrayList<>();
        for (ChallengeRewardEntryData reward : node.rewards()) {
            MaterialTierRewardData tierReward = reward.materialTier();
            if (tierReward != null) {
                boolean unlocked = PlayerMaterialProgress.unlockThroughTier(player, tierReward.toolType(), tierReward.tier());
                // Only unlocks that return true are reported, so entries the player already has
                // are left out of the result.
                if (unlocked) {
                    grantedRewards.add(GrantedChallengeReward.materialTier(tierReward));
                }
                // The continue makes the material tier take precedence, so any other field on the
                // same entry is ignored.
                continue;
            }

            if (reward.toolUnlock() != null) {
                boolean unlocked = PlayerMaterialProgress.unlockTool(player, reward.toolUnlock());
                if (unlocked) {
                    grantedRewards.add(GrantedChallengeReward.tool(reward.toolUnlock()));
                }
                continue;
            }

            String materialUnlock = reward.materialUnlock();
            if (materialUnlock != null && !materialUnlock.isBlank()) {
                // The string is trimmed before parsing. Unparseable ids and ids missing from
                // ToolMaterialRegistry are skipped silently.
                ResourceLocation materialId = ResourceLocation.tryParse(materialUnlock.trim());
                if (materialId != null && ToolMaterialRegistry.get(materialId) != null) {
                    boolean unlocked = PlayerMaterialProgress.unlockMaterial(player, materialId);
                    if (unlocked) {
                        grantedRewards.add(GrantedChallengeReward.material(materialId));
                    }
                }
            }
        }

        // When nothing was granted, the menu broadcast and the sync are both skipped.
        if (!grantedRewards.isEmpty()) {
            player.containerMenu.broadcastChanges();
            PlayerMaterialProgress.syncToPlayer(player);
        }

        return List.copyOf(grantedRewards);
    }
}
