/*
 * Tracks each player's unlock progress in three attached maps: the material tier reached for each
 * tool type, the unlocked tool types, and the unlocked materials. The public checks apply the
 * server config switches that unlock everything, while the private stored checks read only the
 * maps, so unlock and lock decisions depend on saved state alone. Each change copies a map, edits
 * the copy and stores it back with setData, then sends the whole state to the client when the
 * player is a ServerPlayer; the same sync also runs at login. Tier reads and writes are clamped to
 * 1 through 5.
 */
package jf.crimson.melded.material;

import java.util.HashMap;
import java.util.Map;

import jf.crimson.melded.challenge.network.SyncUnlockProgressPacket;
import jf.crimson.melded.config.MeldedServerConfig;
import jf.crimson.melded.registry.ModAttachments;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registering for the melded mod id lets the static login handler below receive its event.
 */
@EventBusSubscriber(modid = "melded")
public final class PlayerMaterialProgress {
    private PlayerMaterialProgress() {
    }

    /**
     * Returns true only when a saved unlock was actually removed. Tools unlocked by default cannot
     * be locked, and the unlockAllTools setting is ignored because the check reads the saved map.
     */
    public static boolean lockTool(Player player, MeldedToolType toolType) {
        if (toolType == null || toolType.unlockedByDefault() || !isStoredToolUnlocked(player, toolType)) {
            return false;
        }

        // The attached map is copied and the copy stored through setData, so the change is written
        // back as a new value.
        Map<String, Boolean> updated = new HashMap<>(player.getData(ModAttachments.UNLOCKED_TOOL_TYPES));

        updated.remove(toolType.id().toString());
        player.setData(ModAttachments.UNLOCKED_TOOL_TYPES, updated);
        syncIfServerPlayer(player);

        return true;
    }

    /**
     * Reads the saved tier without the unlockAllToolTiers override; a tool type with no entry
     * counts as tier 1.
     */
    private static int getStoredUnlockedTier(Player player, MeldedToolType toolType) {
        if (toolType == null) {
            return 1;
        }

        Map<String, Integer> tiers = player.getData(ModAttachments.UNLOCKED_MATERIAL_TIERS);

        return clampTier(tiers.getOrDefault(createKey(toolType), 1));
    }

    /**
     * This counterpart of isSpecificMaterialUnlocked ignores the config, so unlockMaterial and
     * lockMaterial decide from what is actually saved.
     */
    private static boolean isStoredMaterialUnlocked(Player player, ResourceLocation materialId) {
        if (materialId == null) {
            return false;
        }

        Map<String, Boolean> unlockedMaterials = player.getData(ModAttachments.UNLOCKED_MATERIALS);

        return unlockedMaterials.getOrDefault(materialId.toString(), false);
    }

    /**
     * Like isToolUnlocked but without the unlockAllTools override, so lockTool and unlockTool act
     * on the saved state.
     */
    private static boolean isStoredToolUnlocked(Player player, MeldedToolType toolType) {
        if (toolType == null) {
            return false;
        }

        if (toolType.unlockedByDefault()) {
            return true;
        }

        Map<String, Boolean> unlockedTools = player.getData(ModAttachments.UNLOCKED_TOOL_TYPES);

        return unlockedTools.getOrDefault(toolType.id().toString(), false);
    }

    /**
     * Gives the effective tier: 5 when the config unlocks all tiers, otherwise the saved tier
     * clamped to 1 through 5, or 1 when there is no entry or the type is null.
     */
    public static int getUnlockedTier(Player player, MeldedToolType toolType) {
        if (toolType == null) {
            return 1;
        }

        if (MeldedServerConfig.unlockAllToolTiers()) {
            return 5;
        }

        Map<String, Integer> tiers = player.getData(ModAttachments.UNLOCKED_MATERIAL_TIERS);

        return clampTier(tiers.getOrDefault(createKey(toolType), 1));
    }

    /**
     * The effective tier is at least 1, so material tiers of 1 or lower always pass. A tier 3
     * material passes at unlocked tier 3 and fails at tier 2.
     */
    public static boolean isTierUnlocked(Player player, MeldedToolType toolType, int materialTier) {
        return materialTier <= getUnlockedTier(player, toolType);
    }

    /**
     * The tier gate is applied first, so it still holds when the config unlocks all materials. A
     * material that is not in the registry has no id and counts as locked.
     */
    public static boolean isMaterialUnlocked(Player player, MeldedToolType toolType, ToolMaterialDefinition material) {
        if (toolType == null || material == null) {
            return false;
        }

        if (!isTierUnlocked(player, toolType, material.tier())) {
            return false;
        }

        if (MeldedServerConfig.unlockAllMaterials() || !material.requiresUnlock()) {
            return true;
        }

        ResourceLocation materialId = ToolMaterialRegistry.getId(material);

        return materialId != null && isSpecificMaterialUnlocked(player, materialId);
    }

    /**
     * Same map lookup as isStoredToolUnlocked, plus the unlockAllTools override.
     */
    public static boolean isToolUnlocked(Player player, MeldedToolType toolType) {
        if (toolType == null) {
            return false;
        }

        if (MeldedServerConfig.unlockAllTools() || toolType.unlockedByDefault()) {
            return true;
        }

        Map<String, Boolean> unlockedTools = player.getData(ModAttachments.UNLOCKED_TOOL_TYPES);

        return unlockedTools.getOrDefault(toolType.id().toString(), false);
    }

    /**
     * Returns false without storing or syncing when the type is null, unlocked by default, or
     * already saved, so callers can tell whether anything changed.
     */
    public static boolean unlockTool(Player player, MeldedToolType toolType) {
        if (toolType == null || isStoredToolUnlocked(player, toolType)) {
            return false;
        }

        Map<String, Boolean> updated = new HashMap<>(player.getData(ModAttachments.UNLOCKED_TOOL_TYPES));

        updated.put(toolType.id().toString(), true);
        player.setData(ModAttachments.UNLOCKED_TOOL_TYPES, updated);
        syncIfServerPlayer(player);

        return true;
    }

    /**
     * Does not look at the material's tier; isMaterialUnlocked adds that gate.
     */
    public static boolean isSpecificMaterialUnlocked(Player player, ResourceLocation materialId) {
        if (materialId == null) {
            return false;
        }

        if (MeldedServerConfig.unlockAllMaterials()) {
            return true;
        }

        Map<String, Boolean> unlockedMaterials = player.getData(ModAttachments.UNLOCKED_MATERIALS);

        return unlockedMaterials.getOrDefault(materialId.toString(), false);
    }

    /**
     * Returns false and stores nothing when the id is null or already saved.
     */
    public static boolean unlockMaterial(Player player, ResourceLocation materialId) {
        if (materialId == null || isStoredMaterialUnlocked(player, materialId)) {
            return false;
        }

        Map<String, Boolean> updated = new HashMap<>(player.getData(ModAttachments.UNLOCKED_MATERIALS));

        updated.put(materialId.toString(), true);
        player.setData(ModAttachments.UNLOCKED_MATERIALS, updated);
        syncIfServerPlayer(player);

        return true;
    }

    /**
     * Locking removes the entry instead of storing false; the unlock methods here store only true.
     */
    public static boolean lockMaterial(Player player, ResourceLocation materialId) {
        if (materialId == null || !isStoredMaterialUnlocked(player, materialId)) {
            return false;
        }

        Map<String, Boolean> updated = new HashMap<>(player.getData(ModAttachments.UNLOCKED_MATERIALS));

        updated.remove(materialId.toString());
        player.setData(ModAttachments.UNLOCKED_MATERIALS, updated);
        syncIfServerPlayer(player);

        return true;
    }

    /**
     * Clamps before writing, so 0 stores 1 and 9 stores 5, and returns the stored value. Unlike
     * unlockThroughTier, this can lower the tier. A null type stores nothing and returns 1.
     */
    public static int setUnlockedTier(Player player, MeldedToolType toolType, int tier) {
        if (toolType == null) {
            return 1;
        }

        int clampedTier = clampTier(tier);
        Map<String, Integer> updated = new HashMap<>(player.getData(ModAttachments.UNLOCKED_MATERIAL_TIERS));

        updated.put(createKey(toolType), clampedTier);
        player.setData(ModAttachments.UNLOCKED_MATERIAL_TIERS, updated);
        syncIfServerPlayer(player);

        return clampedTier;
    }

    /**
     * Only ever raises the tier. With 3 saved, a request for 2 returns false and leaves 3. The
     * request is clamped first, so asking for 8 when 5 is saved also returns false.
     */
    public static boolean unlockThroughTier(Player player, MeldedToolType toolType, int tier) {
        if (toolType == null) {
            return false;
        }

        int currentTier = getStoredUnlockedTier(player, toolType);
        int requestedTier = clampTier(tier);

        if (requestedTier <= currentTier) {
            return false;
        }

        setUnlockedTier(player, toolType, requestedTier);

        return true;
    }

    /**
     * Steps the saved tier up by one and ignores the config override; at 5 it returns false
     * without writing.
     */
    public static boolean unlockNextTier(Player player, MeldedToolType toolType) {
        if (toolType == null) {
            return false;
        }

        int currentTier = getStoredUnlockedTier(player, toolType);

        if (currentTier >= 5) {
            return false;
        }

        setUnlockedTier(player, toolType, currentTier + 1);

        return true;
    }

    /**
     * Sends the saved progress at login, so the client starts with the current unlock state.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        syncIfServerPlayer(event.getEntity());
    }

    /**
     * Config overrides are written into the copies only, so the client sees everything unlocked
     * while the saved maps stay unchanged. When unlockAllMaterials is on, every registered
     * material id is sent as true.
     */
    public static void syncToPlayer(ServerPlayer player) {
        Map<String, Integer> tiers = new HashMap<>(player.getData(ModAttachments.UNLOCKED_MATERIAL_TIERS));
        Map<String, Boolean> tools = new HashMap<>(player.getData(ModAttachments.UNLOCKED_TOOL_TYPES));
        Map<String, Boolean> materials = new HashMap<>(player.getData(ModAttachments.UNLOCKED_MATERIALS));

        if (MeldedServerConfig.unlockAllToolTiers()) {
            for (MeldedToolType toolType : MeldedToolType.values()) {
                tiers.put(createKey(toolType), 5);
            }
        }

        if (MeldedServerConfig.unlockAllMaterials()) {
            for (ResourceLocation materialId : ToolMaterialRegistry.all().keySet()) {
                materials.put(materialId.toString(), true);
            }
        }

        if (MeldedServerConfig.unlockAllTools()) {
            for (MeldedToolType toolType : MeldedToolType.values()) {
                tools.put(toolType.id().toString(), true);
            }
        }

        PacketDistributor.sendToPlayer(
                player,
                new SyncUnlockProgressPacket(tiers, tools, materials)
        );
    }

    /**
     * For example, 0 becomes 1 and 7 becomes 5.
     */
    public static int clampTier(int tier) {
        return Math.max(1, Math.min(5, tier));
    }

    /**
     * Only a ServerPlayer triggers a send; for any other Player the data change is kept without
     * syncing.
     */
    private static void syncIfServerPlayer(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            syncToPlayer(serverPlayer);
        }
    }

    /**
     * Tier map keys use the same tool type id string as the tool map keys.
     */
    private static String createKey(MeldedToolType toolType) {
        return toolType.id().toString();
    }
}
