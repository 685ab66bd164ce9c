// Stand-in for Brigadier's Suggestion: a text proposed to replace a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/**
 * No equals here, so suggestions match only by identity; Brigadier compares range, text and
 * tooltip.
 */
public class Suggestion {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "Suggestion{range=" + range + ", text='" + text + "'}";
    }
}
