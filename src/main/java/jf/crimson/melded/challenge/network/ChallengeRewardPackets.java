/*
 * Turns rewards already granted to a player for a node into client notifications, with one packet
 * per reward of a known kind. Each packet carries the tab id and the node's resource id so the
 * client can tie it back to that node.
 */
package jf.crimson.melded.challenge.network;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.MaterialTierRewardData;
import jf.crimson.melded.challenge.reward.GrantedChallengeReward;
import jf.crimson.melded.material.ToolMaterialRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ChallengeRewardPackets {

    private ChallengeRewardPackets() {
    }

    /**
     * Returns true if at least one packet was sent, and false for an empty list or one whose
     * entries are all skipped. A continue inside a case moves on to the next reward.
     */
    public static boolean sendGrantedRewards(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node, List<GrantedChallengeReward> rewards) {
        boolean sent = false;
        for (GrantedChallengeReward reward : rewards) {
            switch (reward.type()) {
                case MATERIAL_TIER -> {
                    MaterialTierRewardData tierReward = reward.materialTier();
                    if (tierReward == null) continue;
                    PacketDistributor.sendToPlayer(player, new MaterialTierUnlockedPacket(tab.id(), node.resourceId(), tierReward.toolType(), tierReward.tier()));
                    sent = true;
                }
                case TOOL -> {
                    if (reward.toolType() == null) continue;
                    PacketDistributor.sendToPlayer(player, new ToolTypeUnlockedPacket(tab.id(), node.resourceId(), reward.toolType()));
                    sent = true;
                }
                case MATERIAL -> {
                    ResourceLocation materialId = reward.materialId();
                    // A material reward is only announced when ToolMaterialRegistry knows the id,
                    // so an unknown material is skipped without a packet.
                    if (materialId != null && ToolMaterialRegistry.get(materialId) != null) {
                        PacketDistributor.sendToPlayer(player, new MaterialUnlockedPacket(tab.id(), node.resourceId(), materialId));
                        sent = true;
                    }
                }
                // Any other reward type sends nothing and leaves the result unchanged.
                default -> {
                }
            }
        }
        return sent;
    }
}
