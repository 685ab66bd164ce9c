/*
 * Declares the melded:weighted special modifier, capped at level 3. Its only stat effect is
 * lowering the reach total in the tool stats builder in proportion to its level.
 */
package jf.crimson.melded.modifier.impl;

import jf.crimson.melded.modifier.api.SpecialModifier;
import jf.crimson.melded.tool.stats.ToolStatsBuilder;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * Heavy weapon: less reach (see {@link #modifyStats}).
 */
public final class WeightedModifier implements SpecialModifier {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "weighted");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Style style() {
        return Style.EMPTY.withColor(0x3C3947);
    }

    @Override
    public int maxLevel() {
        return 3;
    }

    @Override
    public void modifyStats(final ToolStatsBuilder builder, final int level) {
        // Reach falls by 0.5 per level, so level 1 adds -0.5 and level 3 adds -1.5 to the
        // builder's reach.
        builder.addReach(-0.5 * level);
    }
}
