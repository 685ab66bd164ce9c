/*
 * Describes one custom tool stat: its registry id, a check on raw values, and the tooltip text
 * shown for a value.
 */
package jf.crimson.melded.api.tool;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface ToolStatType {

    ResourceLocation id();

    /**
     * Finite values pass through unchanged. NaN or either infinity throws, naming the stat's id.
     */
    default double sanitize(double value) {
        if (!Double.isFinite(value)) {
            throw new IllegalArgumentException("Custom tool stat must be finite: " + id());
        }
        return value;
    }

    Component tooltip(double value);
}
