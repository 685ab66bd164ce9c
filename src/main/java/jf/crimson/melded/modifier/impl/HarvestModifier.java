/*
 * Describes the modifier melded:harvest through SpecialModifier: a fixed RGB text Style and a
 * maxLevel of 3, with neither modifyStats nor applyToTool overridden.
 */
package jf.crimson.melded.modifier.impl;

import jf.crimson.melded.modifier.api.SpecialModifier;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public final class HarvestModifier implements SpecialModifier {

    /**
     * The same constant that id() returns, so callers can match against it without an instance.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "harvest");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Style style() {
        return Style.EMPTY.withColor(0x6A5244);
    }

    @Override
    public int maxLevel() {
        return 3;
    }
}
