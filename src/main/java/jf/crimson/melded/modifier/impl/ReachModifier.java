/*
 * Describes the modifier melded:reaching through SpecialModifier. It gives a fixed RGB text Style
 * and a modifyStats hook that feeds a level-scaled bonus into the ToolStatsBuilder. maxLevel comes
 * from the interface default.
 */
package jf.crimson.melded.modifier.impl;

import jf.crimson.melded.modifier.api.SpecialModifier;
import jf.crimson.melded.tool.stats.ToolStatsBuilder;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * Reach: increases reach by 0.5 per level.
 */
public final class ReachModifier implements SpecialModifier {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "reaching");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Style style() {
        return Style.EMPTY.withColor(0x8AAE60);
    }

    @Override
    public void modifyStats(ToolStatsBuilder builder, int level) {
        // The bonus is linear in level: level 1 adds 0.5, level 3 adds 1.5 and level 0 adds 0.0.
        builder.addReach(level * 0.5D);
    }
}
