/*
 * Counts mined blocks toward mine-block challenges when a server player breaks a block with a
 * recognised tool in the main hand. A break counts for an entry only if four checks pass: the tool
 * type matches, and the tool's clamped tier meets the entry's clamped minimum. The block must also
 * carry the mineable tag for that tool type, and the tool must be correct for its drops. Matching
 * entries in incomplete nodes get one increment each, ready nodes are completed with rewards or a
 * completion packet, and one sync is sent if any count changed.
 */
package jf.crimson.melded.challenge.progress;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.MineBlocksChallengeData;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.network.ChallengeCompletedPacket;
import jf.crimson.melded.challenge.network.ChallengeRewardPackets;
import jf.crimson.melded.challenge.reward.ChallengeRewardManager;
import jf.crimson.melded.challenge.reward.GrantedChallengeReward;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ToolTierCalculator;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "melded")
public final class ChallengeMiningEvents {
    private static final ResourceLocation DEFAULT_ICON = ResourceLocation.fromNamespaceAndPath("minecraft", "iron_pickaxe");

    private ChallengeMiningEvents() {}

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // Breaks by non-server players are ignored.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack tool = player.getMainHandItem();
        MeldedToolType heldToolType = MeldedToolType.fromStack(tool);
        if (heldToolType == null) {
            return;
        }

        // The tier is clamped into 1..5 so it compares on the same scale as the clamped challenge
        // minimum below.
        int toolTier = Math.max(1, Math.min(5, ToolTierCalculator.getTier(tool)));
        BlockState state = event.getState();
        List<ChallengeTabData> tabs = ChallengeTabRepository.loadMerged(player.getServer());
        boolean progressChanged = false;

        for (ChallengeTabData tab : tabs) {
            for (ChallengeNodeData node : tab.nodes()) {
                if (PlayerChallengeProgress.isNodeMarkedComplete(player, tab, node)) {
                    continue;
                }

                for (ChallengeEntryData entry : node.challenges()) {
                    MineBlocksChallengeData challenge = entry.mineBlocks();
                    if (challenge == null) {
                        continue;
                    }

                    if (!matchesChallengeToolType(challenge.toolType(), heldToolType)) {
                        continue;
                    }

                    // A minimum of 0 still needs tier 1, and a minimum of 9 is met by a tier-5
                    // tool.
                    int requiredTier = Math.max(1, Math.min(5, challenge.minimumTier()));
                    if (toolTier < requiredTier) {
                        continue;
                    }

                    // Both checks must pass. The tag limits the block to those meant for this tool
                    // type, and isCorrectToolForDrops additionally asks the stack itself whether
                    // it yields drops from this state.
                    if (!isMineableWith(state, heldToolType) || !tool.isCorrectToolForDrops(state)) {
                        continue;
                    }

                    // Progress is read around the increment so only a real change marks the sync
                    // as needed.
                    int oldProgress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    PlayerChallengeProgress.increment(player, tab, node, entry);
                    int newProgress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    if (newProgress != oldProgress) {
                        progressChanged = true;
                    }

                    // Completion is tested after each increment, so a node can complete partway
                    // through its entry list.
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
     * An entry with no tool type accepts every tool except the hoe, so hoe breaks count only
     * toward entries that name the hoe.
     */
    private static boolean matchesChallengeToolType(@Nullable MeldedToolType requiredToolType, MeldedToolType heldToolType) {
        if (requiredToolType == null) {
            return heldToolType != MeldedToolType.HOE;
        }

        return requiredToolType == heldToolType;
    }

    /**
     * Rewards are granted first, and the plain completion packet is sent only when no reward toast
     * went out.
     */
    private static void completeNode(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node) {
        List<GrantedChallengeReward> grantedRewards = ChallengeRewardManager.grantNodeRewards(player, node);
        boolean rewardToastSent = ChallengeRewardPackets.sendGrantedRewards(player, tab, node, grantedRewards);
        if (!rewardToastSent) {
            PacketDistributor.sendToPlayer(
                    player,
                    new ChallengeCompletedPacket(tab.id(), node.resourceId(), node.name(), getChallengeIcon(node))
            );
        }
    }

    /**
     * A mattock counts on blocks tagged for axes or for shovels. Tool types with no tag mapping
     * accept any block, which leaves the drop check as their only filter.
     */
    private static boolean isMineableWith(BlockState state, MeldedToolType toolType) {
        if (toolType == MeldedToolType.MATTOCK) {
            return state.is(BlockTags.MINEABLE_WITH_AXE) || state.is(BlockTags.MINEABLE_WITH_SHOVEL);
        }

        TagKey<Block> tag = getMineableTag(toolType);
        return tag == null ? true : state.is(tag);
    }

    /**
     * Returns null for any type other than the four listed, which isMineableWith treats as no tag
     * restriction.
     */
    @Nullable
    private static TagKey<Block> getMineableTag(MeldedToolType toolType) {
        if (toolType == MeldedToolType.PICKAXE) {
            return BlockTags.MINEABLE_WITH_PICKAXE;
        }
        if (toolType == MeldedToolType.AXE) {
            return BlockTags.MINEABLE_WITH_AXE;
        }
        if (toolType == MeldedToolType.SHOVEL) {
            return BlockTags.MINEABLE_WITH_SHOVEL;
        }
        if (toolType == MeldedToolType.HOE) {
            return BlockTags.MINEABLE_WITH_HOE;
        }

        return null;
    }

    /**
     * A blank or missing icon falls back to the iron pickaxe; otherwise the icon string is
     * trimmed.
     */
    private static String getChallengeIcon(ChallengeNodeData node) {
        if (node.icon() == null || node.icon().isBlank()) {
            return DEFAULT_ICON.toString();
        }
        return node.icon().trim();
    }
}
