/*
 * Describes the modifier melded:conductive through SpecialModifier with a fixed RGB text Style.
 * Its applyToTool override leaves the stack unchanged at every level, and maxLevel and modifyStats
 * come from the interface defaults.
 */
package jf.crimson.melded.modifier.impl;

import jf.crimson.melded.modifier.api.SpecialModifier;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ConductiveModifier implements SpecialModifier {

    /**
     * The same constant that id() returns, so callers can match against it without an instance.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "conductive");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Style style() {
        return Style.EMPTY.withColor(0xE87D55);
    }

    /**
     * Does nothing.
     *
     * @param stack item stack
     * @param level modifier level
     */
    @Override
    public void applyToTool(ItemStack stack, int level) {
        if (level <= 0) return;
    }

}
