package jf.crimson.melded.modifier.api;

import jf.crimson.melded.tool.stats.ToolStatsBuilder;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Represents a special modifier that can be applied to a finalized modular tool.
 * Third-party mods implement this interface and register via
 * {@link RegisterSpecialModifiersEvent}.
 *
 * <p>The registry ID of the modifier is referenced by
 * {@link jf.crimson.melded.material.ToolMaterialDefinition#specialModifier() }.
 * When a tool is assembled, the modifier IDs found across its parts are
 * collected into {@link jf.crimson.melded.modifier.data.ToolModifierData}.
 */
public interface SpecialModifier {

    /**
     * Unique ID for this modifier, e.g. {@code "mymod:fortune"}.
     */
    ResourceLocation id();

    /**
     * Display style for the modifier name in tooltips.
     * Defaults to white with no formatting.
     */
    default Style style() {
        // Packed 0xRRGGBB colour. Override this to give the modifier name its own tooltip colour.
        return Style.EMPTY.withColor(0xFFFFFF);
    }

    /**
     * Maximum meaningful level this modifier accepts.
     * Materials can request levels above this value, but the applied
     * level is clamped to this maximum.
     */
    default int maxLevel() {
        // Integer.MAX_VALUE disables clamping. ToolModifierCalculator clamps to max(1,
        // maxLevel()), so values below 1 still allow level 1. A value of at least 2 is needed for
        // enhancement to promote level 1 contributions.
        return Integer.MAX_VALUE;
    }

    /**
     * Applies stat bonuses to the tool builder.
     *
     * @param builder The shared ToolStatsBuilder for the whole tool.
     * @param level   The combined level of this modifier on the tool.
     */
    default void modifyStats(ToolStatsBuilder builder, int level) {}

    /**
     * Applies any on-item state changes (data components, etc.).
     * Default is a no-op.
     *
     * @param stack The tool ItemStack being configured.
     * @param level The combined level of this modifier on the tool.
     */
    default void applyToTool(ItemStack stack, int level) {}
}
