/*
 * Builds a tool's modifier list from its head, handle and optional special material. Each
 * material's level for its part goes into a per-ID bucket. When enhancement is present, level 1
 * entries of levelling modifiers are raised, then each bucket is merged and clamped. The surviving
 * entries go into an immutable ToolModifierData.
 */
package jf.crimson.melded.modifier.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolPartType;
import jf.crimson.melded.modifier.api.SpecialModifier;
import jf.crimson.melded.modifier.impl.EnhancementModifier;
import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Combines special modifier contributions from a tool's three slot materials.
 *
 * <p>Matching levels of the same modifier merge in pairs into the next level;
 * the highest level left with an unpaired entry is the result. When enhancement
 * is present, level 1 contributions of other modifiers whose maximum level is
 * at least 2 are promoted to level 2 before merging. The result is clamped to
 * the modifier's maximum level.
 */
public final class ToolModifierCalculator {

    private ToolModifierCalculator() {
    }

    public static ToolModifierData calculate(
            ToolMaterialDefinition head,
            ToolMaterialDefinition handle,
            @Nullable ToolMaterialDefinition special
    ) {
        // LinkedHashMap keeps first-appearance order (head, then handle, then special), and the
        // output list follows that order.
        Map<ResourceLocation, List<Integer>> buckets = new LinkedHashMap<>();

        addMaterialContribution(buckets, head, ToolPartType.HEAD);
        addMaterialContribution(buckets, handle, ToolPartType.HANDLE);
        addMaterialContribution(buckets, special, ToolPartType.SPECIAL);

        // An ID is only in the map if some part gave it a positive level, so presence alone means
        // enhancement is active.
        boolean enhancementActive = buckets.containsKey(EnhancementModifier.ID);
        List<ToolModifierEntry> finalModifiers = new ArrayList<>();

        for (Map.Entry<ResourceLocation, List<Integer>> entry : buckets.entrySet()) {
            ResourceLocation id = entry.getKey();
            SpecialModifier modifier = SpecialModifierRegistry.get(id);
            // The bucket is copied so promotion does not change the map's lists.
            List<Integer> levels = new ArrayList<>(entry.getValue());

            if (enhancementActive && !id.equals(EnhancementModifier.ID)) {
                // Unregistered IDs (null modifier) and modifiers capped at level 1 are never
                // promoted.
                boolean leveling = modifier != null && modifier.maxLevel() >= 2;
                if (leveling) {
                    for (int i = 0; i < levels.size(); i++) {
                        if (levels.get(i) == 1) {
                            levels.set(i, 2);
                        }
                    }
                }
            }

            // For example, levels [1, 1, 2] give a level 3: the two 1s pair into a 2, the two 2s
            // then pair into a 3, and the lone 3 is the result.
            int finalLevel = combineLevels(levels);
            if (finalLevel <= 0) {
                continue;
            }

            if (modifier != null) {
                // The cap is at least 1, so a modifier reporting a maximum of 0 or less still
                // yields level 1, which ToolModifierEntry requires.
                finalLevel = Math.min(finalLevel, Math.max(1, modifier.maxLevel()));
            }

            finalModifiers.add(new ToolModifierEntry(id, finalLevel));
        }

        return new ToolModifierData(List.copyOf(finalModifiers));
    }

    private static void addMaterialContribution(
            Map<ResourceLocation, List<Integer>> buckets,
            @Nullable ToolMaterialDefinition material,
            ToolPartType part
    ) {
        // The special material is optional, so a null material simply contributes nothing.
        if (material == null) {
            return;
        }
        ResourceLocation id = material.specialModifier();
        if (id == null) {
            return;
        }
        int level = material.modifierLevelFor(part);
        // Zero or negative levels are dropped here, so buckets only ever hold positive levels.
        if (level <= 0) {
            return;
        }
        buckets.computeIfAbsent(id, unused -> new ArrayList<>()).add(level);
    }

    private static int combineLevels(List<Integer> levels) {
        if (levels.isEmpty()) {
            return 0;
        }

        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (int level : levels) {
            if (level <= 0) {
                continue;
            }
            counts.merge(level, 1, Integer::sum);
        }

        int finalLevel = 0;
        // Levels are walked upward so pairs promoted to level + 1 are counted on a later pass;
        // levels above 64 are never examined and add nothing to the result.
        for (int level = 1; level <= 64; level++) {
            int count = counts.getOrDefault(level, 0);
            if (count <= 0) {
                continue;
            }
            // An odd count leaves one unpaired entry at this level, which is a candidate for the
            // result; with levels [2, 1] the answer is 2.
            if ((count & 1) != 0) {
                finalLevel = Math.max(finalLevel, level);
            }

            int promoted = count / 2;
            if (promoted > 0) {
                counts.merge(level + 1, promoted, Integer::sum);
            }
        }

        return finalLevel;
    }
}
