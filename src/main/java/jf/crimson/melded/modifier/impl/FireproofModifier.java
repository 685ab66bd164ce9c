package jf.crimson.melded.modifier.impl;

import jf.crimson.melded.modifier.api.SpecialModifier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ItemStack;

/**
 * Fireproof: makes a tool fire resistant by applying the fire_resistant component.
 */
public final class FireproofModifier implements SpecialModifier {

    /**
     * This is a single-level modifier. It is the only one here whose applyToTool writes a data
     * component.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "fireproof");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Style style() {
        return Style.EMPTY.withColor(0x706770);
    }

    @Override
    public int maxLevel() {
        return 1;
    }

    /**
     * Applies Fire resistant by setting the fire_resistant component on the tool.
     *
     * @param stack item stack
     * @param level modifier level
     */
    @Override
    public void applyToTool(ItemStack stack, int level) {
        // A level of zero or below leaves the stack untouched. It does not remove a fire-resistant
        // component that is already present.
        if (level <= 0) return;

        // The component carries no data, since its presence is the effect. Setting it again on a
        // stack that already has it changes nothing.
        stack.set(DataComponents.FIRE_RESISTANT, Unit.INSTANCE);
    }
}
