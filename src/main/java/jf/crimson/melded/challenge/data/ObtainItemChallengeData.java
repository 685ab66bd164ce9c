/*
 * Challenge condition: obtain a count of the item named by itemId.
 */
package jf.crimson.melded.challenge.data;

public record ObtainItemChallengeData(String itemId, int count) {}
