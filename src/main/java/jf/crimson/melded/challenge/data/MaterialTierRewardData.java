/*
 * Reward that pairs one tool type with a tier number.
 */
package jf.crimson.melded.challenge.data;

import jf.crimson.melded.tool.MeldedToolType;

public record MaterialTierRewardData(MeldedToolType toolType, int tier) {}
