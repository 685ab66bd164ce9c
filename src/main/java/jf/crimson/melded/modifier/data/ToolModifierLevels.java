/*
 * Reads one modifier's level directly from a stack's TOOL_MODIFIERS component, giving 0 for empty
 * stacks, null IDs, stacks without the component, and tools ModularToolDurability reports as
 * broken.
 */
package jf.crimson.melded.modifier.data;

import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.ModularToolDurability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ToolModifierLevels {
    private ToolModifierLevels() {
    }

    public static int getLevel(ItemStack stack, ResourceLocation modifierId) {
        // A broken tool reports no modifiers at all, even though its component is still present.
        if (stack.isEmpty() || modifierId == null || ModularToolDurability.isBroken(stack)) {
            return 0;
        }
        ToolModifierData data = stack.get(ModDataComponents.TOOL_MODIFIERS.get());
        if (data == null) {
            return 0;
        }
        return Math.max(0, data.getLevel(modifierId));
    }

    public static boolean has(ItemStack stack, ResourceLocation modifierId) {
        return getLevel(stack, modifierId) > 0;
    }
}
