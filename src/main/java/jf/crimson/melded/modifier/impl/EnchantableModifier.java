/*
 * Describes the modifier melded:enchantable through SpecialModifier: a fixed RGB text Style, a
 * maxLevel of 1 and an empty applyToTool override, so applying it changes nothing on the stack at
 * any level.
 */
package jf.crimson.melded.modifier.impl;

import jf.crimson.melded.modifier.api.SpecialModifier;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class EnchantableModifier implements SpecialModifier {

    /**
     * The same constant that id() returns, so callers can match against it without an instance.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "enchantable");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Style style() {
        return Style.EMPTY.withColor(0x5980DF);
    }

    @Override
    public int maxLevel() {
        return 1;
    }

    /**
     * Does nothing.
     *
     * @param stack item stack
     * @param level modifier level
     */
    @Override
    public void applyToTool(ItemStack stack, int level) {
    }
}
