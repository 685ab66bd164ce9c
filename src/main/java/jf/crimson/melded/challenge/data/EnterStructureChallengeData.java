/*
 * Challenge condition that names a structure to enter, by string id.
 */
package jf.crimson.melded.challenge.data;

public record EnterStructureChallengeData(String structureId) {}
