/*
 * Declares the melded:weightless special modifier. It sets no maximum level of its own and changes
 * stats by scaling durability down and adding mining speed per level.
 */
package jf.crimson.melded.modifier.impl;

import jf.crimson.melded.modifier.api.SpecialModifier;
import jf.crimson.melded.tool.stats.ToolStatsBuilder;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * Trades durability for mining speed.
 */
public final class WeightlessModifier implements SpecialModifier {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "weightless");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Style style() {
        return Style.EMPTY.withColor(0xF7D349);
    }
    
    @Override
    public void modifyStats(final ToolStatsBuilder builder, final int level) {
        // The factor is 1 minus 0.3 per level, floored at 0.1. Level 1 gives 0.7 and level 3 gives
        // 0.1, and level 4 would stay at 0.1 instead of going to -0.2.
        builder.multiplyDurability(Math.max(0.1, 1 - level * 0.3));
        // Mining speed gains 2 per level, for example 6 at level 3.
        builder.addMiningSpeed(level * 2.0);
    }
}
