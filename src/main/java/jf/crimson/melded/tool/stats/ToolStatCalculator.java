/*
 * Combines a tool definition's base values with head and handle material stats in a mutable
 * builder. Each registered special modifier on the tool then adjusts the builder, and the result
 * is frozen as ToolStats. Head stats set durability and mining level and shift damage and crit
 * chance. Handle stats scale durability and mining speed and shift enchantability, reach and
 * attack speed.
 */
package jf.crimson.melded.tool.stats;

import jf.crimson.melded.material.MaterialHandleStats;
import jf.crimson.melded.material.MaterialHeadStats;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.modifier.api.SpecialModifier;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.modifier.data.ToolModifierEntry;
import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;
import jf.crimson.melded.tool.ToolDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * Stats of a tool from its definition's base values, the head and handle material stats and its modifiers.
 * The special part carries no stats of its own.
 */
public final class ToolStatCalculator {

    private ToolStatCalculator() {
    }

    public static ToolStats calculate(
            ToolDefinition tool,
            ToolMaterialDefinition head,
            ToolMaterialDefinition handle,
            @Nullable ToolMaterialDefinition special,
            ToolModifierData modifiers
    ) {
        MaterialHeadStats headStats = head.headStats();
        MaterialHandleStats handleStats = handle.handleStats();
        // Example: head durability 250 with a handle multiplier of 1.2 starts the builder at
        // 300.0; durability stays a double until build rounds it.
        ToolStatsBuilder builder = new ToolStatsBuilder(
                headStats.durability() * handleStats.durabilityMultiplier(),
                headStats.miningLevel(),
                tool.baseAttackDamage() + headStats.attackDamageModifier(),
                tool.baseEnchantability() + handleStats.enchantabilityModifier(),
                tool.baseEnchantEffectiveness(),
                tool.baseReach() + handleStats.reachModifier(),
                tool.baseAttackSpeed() + handleStats.attackSpeedModifier(),
                tool.baseMiningSpeed() * handleStats.miningSpeedMultiplier(),
                tool.baseCritChance() + headStats.critChanceModifier()
        );
        // Modifiers are applied in their stored order; an id missing from the registry is skipped
        // rather than failing the calculation.
        for (ToolModifierEntry entry : modifiers.modifiers()) {
            SpecialModifier modifier = SpecialModifierRegistry.get(entry.id());
            if (modifier != null) {
                modifier.modifyStats(builder, entry.level());
            }
        }
        return builder.build();
    }
}
