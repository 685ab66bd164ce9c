/*
 * Declares the special modifier with id melded:vaulting, with a fixed RGB text colour, a maximum
 * level of 3 and a tool-application step that does nothing.
 */
package jf.crimson.melded.modifier.impl;

import jf.crimson.melded.modifier.api.SpecialModifier;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class VaultingModifier implements SpecialModifier {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "vaulting");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Style style() {
        return Style.EMPTY.withColor(0xCFBADC);
    }

    @Override
    public int maxLevel() {
        return 3;
    }

    /**
     * The body is empty, so applying this modifier at any level leaves the stack as it is.
     */
    @Override
    public void applyToTool(ItemStack stack, int level) {}
}
