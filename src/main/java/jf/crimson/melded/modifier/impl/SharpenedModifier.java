/*
 * Describes the modifier melded:sharpened through SpecialModifier with a fixed RGB text Style. Its
 * modifyStats hook adds a level-scaled amount to the builder's crit chance, and maxLevel comes
 * from the interface default.
 */
package jf.crimson.melded.modifier.impl;

import jf.crimson.melded.modifier.api.SpecialModifier;
import jf.crimson.melded.tool.stats.ToolStatsBuilder;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * Sharpened modifier: increases the critical hit chance.
 */
public final class SharpenedModifier implements SpecialModifier {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("melded", "sharpened");
    /**
     * Amount added to crit chance per modifier level, multiplied by the level in modifyStats.
     */
    private static final double CRIT_CHANCE_PER_LEVEL = 0.20D;

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public Style style() {
        return Style.EMPTY.withColor(0x9D9D9D);
    }

    @Override
    public void modifyStats(ToolStatsBuilder builder, int level) {
        // The result is linear in level: level 1 adds 0.20, level 2 adds 0.40 and level 3 adds
        // 0.60.
        builder.addCritChance(CRIT_CHANCE_PER_LEVEL * level);
    }
}
