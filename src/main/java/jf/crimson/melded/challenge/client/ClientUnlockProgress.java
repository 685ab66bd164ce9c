/*
 * Caches unlock state on the client: a tier per tool, an unlock flag per tool and an unlock flag
 * per material, each keyed by an id string. replace swaps in all three maps at once, and clear
 * empties them.
 */
package jf.crimson.melded.challenge.client;

import java.util.Map;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.resources.ResourceLocation;

public final class ClientUnlockProgress {
    private static Map<String, Integer> unlockedTiers = Map.of();
    private static Map<String, Boolean> unlockedTools = Map.of();
    private static Map<String, Boolean> unlockedMaterials = Map.of();

    private ClientUnlockProgress() {
    }

    public static void clear() {
        unlockedTiers = Map.of();
        unlockedTools = Map.of();
        unlockedMaterials = Map.of();
    }

    public static void replace(Map<String, Integer> tiers,
                               Map<String, Boolean> tools,
                               Map<String, Boolean> materials) {
        // Map.copyOf takes an immutable snapshot and throws on null keys or values.
        unlockedTiers = Map.copyOf(tiers);
        unlockedTools = Map.copyOf(tools);
        unlockedMaterials = Map.copyOf(materials);
    }

    public static int getUnlockedTier(MeldedToolType toolType) {
        if (toolType == null) {
            return 1;
        }

        // The tier is clamped to 1 to 5, so 7 reads as 5 and 0 reads as 1; a missing entry or a
        // null tool gives 1.
        return Math.max(1, Math.min(5, unlockedTiers.getOrDefault(toolType.id().toString(), 1)));
    }

    public static boolean isToolUnlocked(MeldedToolType toolType) {
        // Tools that are unlocked by default count as unlocked whatever the map holds.
        return toolType != null
                && (toolType.unlockedByDefault() || unlockedTools.getOrDefault(toolType.id().toString(), false));
    }

    public static boolean isMaterialUnlocked(ResourceLocation materialId) {
        // Materials have no default; any material absent from the map is locked.
        return materialId != null && unlockedMaterials.getOrDefault(materialId.toString(), false);
    }
}
