/*
 * Block-mining challenge settings: a count, a minimum tier, and a tool type that may be null.
 */
package jf.crimson.melded.challenge.data;

import jf.crimson.melded.tool.MeldedToolType;

import org.jetbrains.annotations.Nullable;

public record MineBlocksChallengeData(int count, int minimumTier, @Nullable MeldedToolType toolType) {
    @Nullable public MeldedToolType toolType() { return this.toolType; }
}
