/*
 * Ability-use challenge settings: a count, a minimum tier, a tool type and an ability name.
 */
package jf.crimson.melded.challenge.data;

import jf.crimson.melded.tool.MeldedToolType;

public record UseAbilityChallengeData(int count, int minimumTier, MeldedToolType toolType, String ability) {}
