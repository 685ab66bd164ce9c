/*
 * Polls state-based challenge conditions for each server player every tenth tick: inventory item
 * counts, standing in a biome or structure, reaching a Y level, and having unlocked a material
 * tier. Unlike the event-driven trackers, it computes a fresh value for each entry and stores the
 * larger of the old and new values, capped at the required count. Progress therefore never falls
 * when the player drops items or walks away. Nodes that become ready are completed with rewards or
 * a completion packet, and one sync is sent per check only if any value changed.
 */
package jf.crimson.melded.challenge.progress;

import java.util.List;
import java.util.Optional;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.EnterBiomeChallengeData;
import jf.crimson.melded.challenge.data.EnterStructureChallengeData;
import jf.crimson.melded.challenge.data.HaveTierChallengeData;
import jf.crimson.melded.challenge.data.ObtainItemChallengeData;
import jf.crimson.melded.challenge.data.ReachYLevelChallengeData;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.network.ChallengeCompletedPacket;
import jf.crimson.melded.challenge.network.ChallengeRewardPackets;
import jf.crimson.melded.challenge.reward.ChallengeRewardManager;
import jf.crimson.melded.challenge.reward.GrantedChallengeReward;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "melded")
public final class ChallengeConditionEvents {
    /**
     * Checks run only when tickCount is a multiple of this, which is twice a second at the normal
     * 20 ticks per second. This limits how often tabs are reloaded and inventories scanned.
     */
    private static final int CHECK_INTERVAL_TICKS = 10;

    private ChallengeConditionEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side player entities are not ServerPlayer and are skipped along with off-interval
        // ticks.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        List<ChallengeTabData> tabs = ChallengeTabRepository.loadMerged(player.getServer());
        boolean progressChanged = false;
        for (ChallengeTabData tab : tabs) {
            for (ChallengeNodeData node : tab.nodes()) {
                if (PlayerChallengeProgress.isNodeMarkedComplete(player, tab, node)) {
                    continue;
                }

                for (ChallengeEntryData entry : node.challenges()) {
                    // A value of -1 marks an entry of another kind, or one whose id does not
                    // parse. Such an entry is left untouched rather than treated as zero progress.
                    int newProgress = calculateProgress(player, entry);
                    if (newProgress < 0) {
                        continue;
                    }

                    // A required count of 0 or less is treated as 1.
                    int required = Math.max(1, entry.requiredCount());
                    int oldProgress = PlayerChallengeProgress.getProgress(player, tab, node, entry);
                    // Progress only moves upward and is capped. With required 64 and stored 40,
                    // holding 12 items keeps the value at 40, while holding 100 sets it to 64.
                    int clampedProgress = Math.min(required, Math.max(oldProgress, newProgress));
                    if (clampedProgress != oldProgress) {
                        PlayerChallengeProgress.setProgress(player, tab, node, entry, clampedProgress);
                        progressChanged = true;
                    }

                    // This runs for every evaluated entry even when nothing changed, so a node
                    // whose entries are already satisfied but not yet marked still gets completed
                    // on a later check.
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
     * Returns the raw current measure for the first populated condition, checked in the order
     * item, biome, structure, Y level, tier. Binary conditions yield 1 or 0, while item counts may
     * exceed the requirement and are capped by the caller.
     */
    private static int calculateProgress(ServerPlayer player, ChallengeEntryData entry) {
        ObtainItemChallengeData obtainItem = entry.obtainItem();
        if (obtainItem != null) {
            ResourceLocation itemId = ResourceLocation.tryParse(obtainItem.itemId());
            // An unparseable or unregistered item id returns -1, so the entry is skipped instead
            // of counting as zero.
            if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {
                return -1;
            }

            Item item = BuiltInRegistries.ITEM.get(itemId);
            int count = 0;
            // Sums stack sizes over every inventory slot, so stacks of 64, 64 and 10 give 138.
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                if (stack.is(item)) {
                    count += stack.getCount();
                }
            }
            return count;
        }

        EnterBiomeChallengeData enterBiome = entry.enterBiome();
        if (enterBiome != null) {
            ResourceLocation biomeId = ResourceLocation.tryParse(enterBiome.biomeId());
            if (biomeId == null) {
                return -1;
            }

            ResourceKey<Biome> biomeKey = ResourceKey.create(Registries.BIOME, biomeId);
            // Only the biome at the player's current block counts. Leaving it yields 0 again, but
            // the caller keeps the earlier 1.
            return player.serverLevel().getBiome(player.blockPosition()).is(biomeKey) ? 1 : 0;
        }

        EnterStructureChallengeData enterStructure = entry.enterStructure();
        if (enterStructure != null) {
            ResourceLocation structureId = ResourceLocation.tryParse(enterStructure.structureId());
            if (structureId == null) {
                return -1;
            }

            ResourceKey<Structure> structureKey = ResourceKey.create(Registries.STRUCTURE, structureId);
            Optional<Holder.Reference<Structure>> structureHolder = player.serverLevel().registryAccess()
                    .registryOrThrow(Registries.STRUCTURE)
                    .getHolder(structureKey);
            // A well-formed id that is absent from the structure registry gives 0 rather than -1,
            // so the entry stays incomplete instead of being skipped.
            if (structureHolder.isEmpty()) {
                return 0;
            }

            // The player's block position must lie inside one of the structure's pieces, not just
            // anywhere within its overall bounds.
            StructureStart start = player.serverLevel().structureManager().getStructureWithPieceAt(
                    player.blockPosition(),
                    HolderSet.direct(structureHolder.get())
            );
            return start.isValid() ? 1 : 0;
        }

        ReachYLevelChallengeData reachYLevel = entry.reachYLevel();
        if (reachYLevel != null) {
            return reachYLevel.isReached(player.getBlockY()) ? 1 : 0;
        }

        HaveTierChallengeData haveTier = entry.haveTier();
        if (haveTier != null) {
            // The configured tier is clamped into 1..5, as in the other trackers.
            int requiredTier = Math.max(1, Math.min(5, haveTier.tier()));
            // With a tool type set, only that type's unlocked tier counts. Without one, any tool
            // type reaching the tier satisfies the entry.
            if (haveTier.toolType() != null) {
                return PlayerMaterialProgress.getUnlockedTier(player, haveTier.toolType()) >= requiredTier ? 1 : 0;
            }

            for (MeldedToolType toolType : MeldedToolType.values()) {
                if (PlayerMaterialProgress.getUnlockedTier(player, toolType) >= requiredTier) {
                    return 1;
                }
            }
            return 0;
        }

        return -1;
    }

    private static void completeNode(ServerPlayer player, ChallengeTabData tab, ChallengeNodeData node) {
        List<GrantedChallengeReward> grantedRewards = ChallengeRewardManager.grantNodeRewards(player, node);
        boolean rewardToastSent = ChallengeRewardPackets.sendGrantedRewards(player, tab, node, grantedRewards);
        if (!rewardToastSent) {
            // Unlike the other trackers, the node's icon is passed through as is, with no default
            // and no trimming.
            PacketDistributor.sendToPlayer(player, new ChallengeCompletedPacket(tab.id(), node.resourceId(), node.name(), node.icon()));
        }
    }
}
