/*
 * Y-level challenge: a target height and a direction, normalized to either "above" or "below".
 * isReached compares inclusively, so standing exactly at y counts in both directions.
 */
package jf.crimson.melded.challenge.data;

import java.util.Locale;

public record ReachYLevelChallengeData(int y, String direction) {
    public ReachYLevelChallengeData {
        // Trims and lower-cases the direction, so " Below " becomes "below"; a null or unknown
        // value falls back to "above".
        direction = direction == null ? "above" : direction.trim().toLowerCase(Locale.ROOT);
        if (!direction.equals("above") && !direction.equals("below")) direction = "above";
    }

    public boolean isReached(int currentY) {
        // For example, with y = -20 and "below", a height of -20 returns true and -19 returns
        // false.
        return direction.equals("below") ? currentY <= y : currentY >= y;
    }
}
