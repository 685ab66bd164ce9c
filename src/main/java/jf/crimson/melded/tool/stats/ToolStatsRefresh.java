package jf.crimson.melded.tool.stats;

import java.util.Optional;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.recipe.MeldedToolRecipeResult;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Rebuilds a tool's stats, modifiers and mining rules in place from its stored parts and the current data,
 * keeping its enchantments and its damage (never past the broken state of the new maximum).
 */
public final class ToolStatsRefresh {
    private ToolStatsRefresh() {
    }

    public static boolean recalculate(ItemStack stack) {
        MeldedToolType toolType = MeldedToolType.fromStack(stack);
        ResourceLocation head = ModularToolMaterials.getHead(stack);
        ResourceLocation handle = ModularToolMaterials.getHandle(stack);
        // Without a known tool type and both a head and a handle stored, there is nothing to
        // rebuild from.
        if (toolType == null || head == null || handle == null) {
            return false;
        }
        ItemStack rebuilt = new MeldedToolRecipeResult(toolType.id(), head, handle,
                Optional.ofNullable(ModularToolMaterials.getSpecial(stack))).createStack();
        if (rebuilt.isEmpty()) {
            return false;
        }
        // A component patch only touches the components it names. Removing this first means a
        // rebuild without fire resistance drops it instead of keeping the old one.
        stack.remove(DataComponents.FIRE_RESISTANT);
        stack.applyComponents(rebuilt.getComponentsPatch());
        // Damage is capped at max minus one, so a lowered maximum leaves the tool one point from
        // breaking rather than broken. Example: max 100 with damage 150 becomes 99.
        stack.setDamageValue(Math.min(stack.getDamageValue(), Math.max(0, stack.getMaxDamage() - 1)));
        return true;
    }
}
