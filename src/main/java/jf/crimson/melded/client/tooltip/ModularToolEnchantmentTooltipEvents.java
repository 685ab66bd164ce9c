/*
 * Client-side tooltip listener. For stacks that carry the TOOL_STATS component, it removes every
 * tooltip line equal to the standard full name of one of the stack's enchantments. Stacks without
 * that component keep their tooltip unchanged.
 */
package jf.crimson.melded.client.tooltip;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;

import jf.crimson.melded.registry.ModDataComponents;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client tooltip adjustments for tools assembled through Melded's modular systems.
 */
@EventBusSubscriber(modid = "melded", value = Dist.CLIENT)
public final class ModularToolEnchantmentTooltipEvents {

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private ModularToolEnchantmentTooltipEvents() {
    }

    // Removes the vanilla enchantment lines from the tooltips of modular tools.
    @SubscribeEvent
    public static void removeVanillaEnchantmentLines(ItemTooltipEvent event) {
        final ItemStack stack = event.getItemStack();
        // Only stacks with tool stats are touched, so ordinary enchanted items keep their
        // enchantment lines.
        if (!stack.has(ModDataComponents.TOOL_STATS.get())) {
            return;
        }

        final List<Component> tooltip = event.getToolTip();
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stack.getEnchantments().entrySet()) {
            final Component vanillaLine = Enchantment.getFullname(entry.getKey(), entry.getIntValue());
            // Matching uses full Component equality, so only lines identical to getFullname's
            // output for this enchantment and level are removed. Lines built differently, such as
            // those made in ModularToolTooltip, stay. removeIf also drops duplicates.
            tooltip.removeIf(line -> line.equals(vanillaLine));
        }
    }

}
