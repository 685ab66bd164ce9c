/*
 * Advances use-ability challenges after a player successfully strips, tills, flattens a path or
 * waxes off with a recognised tool. recordSuccessfulUse first resolves the held tool's type and
 * clamped tier and maps the ability to a string id. It then walks every loaded tab and each
 * incomplete node, increments each matching entry, and completes nodes that become ready. A single
 * progress sync is sent at the end, and only if some stored count actually moved.
 */
package jf.crimson.melded.challenge.progress;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.UseAbilityChallengeData;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.network.ChallengeCompletedPacket;
import jf.crimson.melded.challenge.network.ChallengeRewardPackets;
import jf.crimson.melded.challenge.reward.ChallengeRewardManager;
import jf.crimson.melded.challenge.reward.GrantedChallengeReward;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ToolTierCalculator;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ChallengeAbilityProgress {
    /**
     * Icon put in the completion packet when a node's icon is missing or only whitespace.
     */
    private static final ResourceLocation DEFAULT_ICON = ResourceLocation.fromNamespaceAndPath("minecraft", "iron_axe");

    private ChallengeAbilityProgress() {}

    /**
     * Returns without touching progress unless the stack is a recognised tool type and the ability
     * is one of the four that getAbilityId maps.
     */
    public static void recordSuccessfulUse(ServerPlayer player, ItemStack stack, ItemAbility ability) {
        MeldedToolType heldToolType = MeldedToolType.fromStack(stack);
        if (heldToolType == null) {
            return;
        }

        // The tier is clamped into 1..5, so a calculator result of 0 counts as tier 1 and 7 counts
        // as 5. Challenge minimums are clamped the same way below, which keeps both sides of the
        // comparison on one scale.
        int toolTier = Math.max(1, Math.min(5, ToolTierCalculator.getTier(stack)));
        String abilityId = getAbilityId(ability);
        if (abilityId == null) {
            return;
        }

        // Tabs are reloaded on every call, and the same list is later handed to the sync so the
        // snapshot covers exactly the tabs scanned here.
        List<ChallengeTabData> tabs = ChallengeTabRepository.loadMerged(player.getServer());
        boolean progressChanged = false;

        for (ChallengeTabData tab : tabs) {
            for (ChallengeNodeData node : tab.nodes()) {
                // Completed nodes are skipped, so their entries stop counting and their rewards
                // are not granted again through this path.
                if (PlayerChallengeProgress.isNodeMarkedComplete(player, tab, node)) {
                    continue;
                }

                for (ChallengeEntryData entry : node.challenges()) {
                    UseAbilityChallengeData challenge = entry.useAbility();
                    if (challenge == null) {
                        continue;
                    }

                    if (challenge.toolType() != heldToolType) {
                        continue;
                    }

                    // A minimum of 0 or below still needs tier 1, and anything above 5 needs 5, so
                    // minimumTier 8 is met by a tier-5 tool.
                    int requiredTier = Math.max(1, Math.min(5, challenge.minimumTier()));
                    if (toolTier < requiredTier) {
                        continue;
                    }

                    if (!challenge.ability().equals(abilityId)) {
                        continue;
                    }

                    // Progress is read before and after incrementing, so a sync is triggered only
                    // when increment actually changed the stored value.
                    int oldProgress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    PlayerChallengeProgress.increment(player, tab, node, entry);
                    int newProgress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    if (newProgress != oldProgress) {
                        progressChanged = true;
                    }

                    // Completion is tested right after each increment, so a node can complete
                    // partway through its entry list.
                    if (PlayerChallengeProgress.markNodeCompleteIfReady(player, tab, node)) {
                        completeNode(player, tab, node);
                    }
                }
            }
        }

        if (progressChanged) {
            ChallengeProgressSync.sendToPlayer(player, tabs);
        }
    }

    /**
     * Matches the four supported abilities by identity to the ids used in challenge data. Any
     * other ability yields null, and recordSuccessfulUse then ignores the use.
     */
    private static String getAbilityId(ItemAbility ability) {
        if (ability == ItemAbilities.AXE_STRIP) {
            return "strip";
        }
        if (ability == ItemAbilities.HOE_TILL) {
            return "till";
        }
        if (ability == ItemAbilities.SHOVEL_FLATTEN) {
            return "path";
        }
        if (ability == ItemAbilities.AXE_WAX_OFF) {
            return "wax";
        }
        return null;
    }

    /**
     * Rewards are granted before any notice is sent. When sendGrantedRewards reports that it sent
     * a reward toast, the plain completion packet is skipped so the player gets only one notice.
     */
    private static void completeNode(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node) {
        List<GrantedChallengeReward> grantedRewards = ChallengeRewardManager.grantNodeRewards(player, node);
        boolean rewardToastSent = ChallengeRewardPackets.sendGrantedRewards(player, tab, node, grantedRewards);

        if (!rewardToastSent) {
            // A blank or missing icon falls back to the iron axe; otherwise the icon string is
            // trimmed.
            PacketDistributor.sendToPlayer(
                    player,
                    new ChallengeCompletedPacket(tab.id(), node.resourceId(), node.name(),
                            node.icon() == null || node.icon().isBlank() ? DEFAULT_ICON.toString() : node.icon().trim())
            );
        }
    }
}
