/*
 * Holds the stats a handle contributes to a tool for one material, and refuses to build an
 * instance with a bad multiplier.
 */
package jf.crimson.melded.material;

public record MaterialHandleStats(
        double durabilityMultiplier,
        int enchantabilityModifier,
        double reachModifier,
        double attackSpeedModifier,
        double miningSpeedMultiplier
) {
    /**
     * Only the two multipliers are checked, and zero or negative values are rejected;
     * enchantability, reach and attack speed may take any value, including negatives.
     */
    public MaterialHandleStats {
        if (durabilityMultiplier <= 0.0) {
            throw new IllegalArgumentException("Durability multiplier must be greater than zero");
        }

        if (miningSpeedMultiplier <= 0.0) {
            throw new IllegalArgumentException("Mining speed multiplier must be greater than zero");
        }
    }
}
