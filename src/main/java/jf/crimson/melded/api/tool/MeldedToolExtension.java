/*
 * Hook interface for tool families. Both methods are defaults that do nothing, so an
 * implementation overrides only the hook it needs. DEFAULT is an empty anonymous implementation
 * that keeps that behaviour.
 */
package jf.crimson.melded.api.tool;

import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.tool.ToolDefinition;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.world.item.ItemStack;

public interface MeldedToolExtension {

    /**
     * Shared no-op instance: modifyCalculatedStats returns its input and afterStatsApplied does
     * nothing.
     */
    MeldedToolExtension DEFAULT = new MeldedToolExtension() {
    };

    /**
     * Lets a tool family adjust the calculated stats; the default returns them unchanged.
     */
    default ToolStats modifyCalculatedStats(
            ItemStack stack,
            ToolDefinition tool,
            ToolMaterialDefinition head,
            ToolMaterialDefinition handle,
            ToolMaterialDefinition extra,
            ToolModifierData modifiers,
            ToolStats stats
    ) {
        return stats;
    }

    /**
     * Empty by default. An implementation may react here to the stats and modifiers for the stack.
     */
    default void afterStatsApplied(ItemStack stack, ToolStats stats, ToolModifierData modifiers) {
    }
}
