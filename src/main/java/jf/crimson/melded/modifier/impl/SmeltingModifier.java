/*
 * Describes the modifier melded:smelting through SpecialModifier with a fixed RGB text Style.
 * maxLevel, modifyStats and applyToTool all come from the interface defaults.
 */
package jf.crimson.melded.modifier.impl;

import jf.crimson.melded.modifier.api.SpecialModifier;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public final class SmeltingModifier implements SpecialModifier {

    /**
     * The same constant that id() returns.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "smelting");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Style style() {
        return Style.EMPTY.withColor(0xFFC100);
    }
}
