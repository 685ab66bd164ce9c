/*
 * Counts kills toward kill-mob challenges when the death's damage source is credited to a server
 * player holding a recognised tool in the main hand. The tool's tier comes from its head
 * material's tier, and kills with a missing or unknown head material are ignored. In each
 * incomplete node, every kill entry whose tool type, minimum tier and target match gets one
 * increment. Ready nodes are completed with rewards, and a sync goes out once if any count moved.
 */
package jf.crimson.melded.challenge.progress;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.KillMobsChallengeData;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.network.ChallengeCompletedPacket;
import jf.crimson.melded.challenge.network.ChallengeRewardPackets;
import jf.crimson.melded.challenge.reward.ChallengeRewardManager;
import jf.crimson.melded.challenge.reward.GrantedChallengeReward;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "melded")
public final class ChallengeKillEvents {
    /**
     * Icon put in the completion packet when a node's icon is missing or blank.
     */
    private static final ResourceLocation DEFAULT_ICON = ResourceLocation.fromNamespaceAndPath("minecraft", "iron_sword");

    private ChallengeKillEvents() {}

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // getEntity() is the entity credited with the damage, so a projectile kill counts for its
        // shooter. The tool checked is still whatever is in the main hand when the mob dies.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack tool = player.getMainHandItem();
        MeldedToolType heldToolType = MeldedToolType.fromStack(tool);
        if (heldToolType == null) {
            return;
        }

        int heldToolTier = getToolTier(tool);
        // A tier below 1 means no usable head material, and such tools never count toward kills.
        if (heldToolTier < 1) {
            return;
        }

        LivingEntity killed = event.getEntity();
        ResourceLocation killedId = BuiltInRegistries.ENTITY_TYPE.getKey(killed.getType());
        List<ChallengeTabData> tabs = ChallengeTabRepository.loadMerged(player.getServer());
        boolean progressChanged = false;

        for (ChallengeTabData tab : tabs) {
            for (ChallengeNodeData node : tab.nodes()) {
                if (PlayerChallengeProgress.isNodeMarkedComplete(player, tab, node)) {
                    continue;
                }

                for (ChallengeEntryData entry : node.challenges()) {
                    KillMobsChallengeData challenge = entry.killMobs();
                    if (challenge == null) {
                        continue;
                    }

                    // A challenge with no tool type accepts any recognised tool.
                    if (challenge.toolType() != null && challenge.toolType() != heldToolType) {
                        continue;
                    }

                    // The minimum tier is compared unclamped against the material tier, unlike the
                    // mining and ability trackers.
                    if (heldToolTier < challenge.minimumTier() || !matchesTarget(challenge, killed, killedId)) {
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
     * With no configured entity, any killed mob implementing Enemy counts. Otherwise the trimmed
     * id must parse and equal the killed entity's registry id. A bare "zombie" parses with the
     * default namespace, so it matches minecraft:zombie.
     */
    private static boolean matchesTarget(KillMobsChallengeData challenge, LivingEntity killed, ResourceLocation killedId) {
        String configuredEntity = challenge.entityId();
        if (configuredEntity == null || configuredEntity.isBlank()) {
            return killed instanceof Enemy;
        }

        ResourceLocation configuredId = ResourceLocation.tryParse(configuredEntity.trim());
        return configuredId != null && configuredId.equals(killedId);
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
     * Reads the head material component and looks up that material's tier. A missing component or
     * an unregistered material gives 0, and negative tiers are raised to 0.
     */
    private static int getToolTier(ItemStack tool) {
        ResourceLocation headMaterialId = tool.get(ModDataComponents.HEAD_MATERIAL.get());
        if (headMaterialId == null) {
            return 0;
        }

        ToolMaterialDefinition material = ToolMaterialRegistry.get(headMaterialId);
        return material == null ? 0 : Math.max(0, material.tier());
    }

    /**
     * A blank or missing icon falls back to the iron sword; otherwise the icon string is trimmed.
     */
    private static String getChallengeIcon(ChallengeNodeData node) {
        if (node.icon() == null || node.icon().isBlank()) {
            return DEFAULT_ICON.toString();
        }
        return node.icon().trim();
    }
}
