package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.WeightedModifier;

import net.minecraft.world.item.ItemStack;

/**
 * Implements the {@code modifier.weighted} tool modifier (level I-III).
 */
public final class WeightedModifierEvents {

    /**
     * This class holds only level lookups for the Weighted modifier and registers no event
     * handlers.
     */
    private WeightedModifierEvents() {
    }

    // ================================================================================================================
    // Modifier helpers
    // ================================================================================================================

    /**
     * @param stack item stack
     * @return true if tool has Weighted modifier
     */
    public static boolean hasWeighted(ItemStack stack) {
        // This is true for any level from 1 to 3.
        return getLevel(stack) > 0;
    }

    /**
     * @param stack item stack
     * @return Weighted level of tool (0 if not present)
     */
    public static int getLevel(ItemStack stack) {
        // Stored levels above 3 are read as 3, and 0 means the modifier is absent.
        return Math.min(3, ToolModifierLevels.getLevel(stack, WeightedModifier.ID));
    }
}
