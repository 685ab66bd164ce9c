/*
 * Gives optional per-part material counts for a tool. A null part has no override, and any count
 * given must be zero or more.
 */
package jf.crimson.melded.material;

import org.jetbrains.annotations.Nullable;

public record ToolCostOverride(@Nullable Integer head, @Nullable Integer special, @Nullable Integer handle) {
    public ToolCostOverride {
        validate(head, "head");
        validate(special, "special");
        validate(handle, "handle");
    }

    /**
     * Returns null when this part has no override, so callers must check before unboxing.
     */
    @Nullable
    public Integer countFor(ToolPartType part) {
        return switch (part) {
            case HEAD -> head;
            case SPECIAL -> special;
            case HANDLE -> handle;
        };
    }

    private static void validate(@Nullable Integer value, String name) {
        if (value != null && value < 0) {
            throw new IllegalArgumentException(name + " override cannot be negative");
        }
    }
}
