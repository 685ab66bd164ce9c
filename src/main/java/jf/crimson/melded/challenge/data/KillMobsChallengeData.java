/*
 * Kill-count challenge settings: a count and a minimum tier, plus a tool type and an entity id,
 * both of which may be null.
 */
package jf.crimson.melded.challenge.data;

import jf.crimson.melded.tool.MeldedToolType;

import org.jetbrains.annotations.Nullable;

public record KillMobsChallengeData(int count, int minimumTier, @Nullable MeldedToolType toolType, @Nullable String entityId) {
    @Nullable public MeldedToolType toolType() { return this.toolType; }
    @Nullable public String entityId() { return this.entityId; }
}
