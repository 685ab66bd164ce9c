/*
 * Challenge condition that names a biome to enter, by string id.
 */
package jf.crimson.melded.challenge.data;

public record EnterBiomeChallengeData(String biomeId) {}
