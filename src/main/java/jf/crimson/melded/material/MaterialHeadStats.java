/*
 * Holds the stats a tool head takes from its material. Construction guarantees a durability of at
 * least 1, a mining level that is not negative, and finite modifiers.
 */
package jf.crimson.melded.material;

public record MaterialHeadStats(
        int durability,
        int miningLevel,
        double attackDamageModifier,
        double critChanceModifier
) {
    public MaterialHeadStats {
        if (durability < 1) {
            throw new IllegalArgumentException("Head durability must be at least 1");
        }

        if (miningLevel < 0) {
            throw new IllegalArgumentException("Mining level cannot be negative");
        }

        // Modifiers may be negative or zero; only NaN and infinities are rejected.
        if (!Double.isFinite(attackDamageModifier)) {
            throw new IllegalArgumentException("Attack damage modifier must be finite");
        }

        if (!Double.isFinite(critChanceModifier)) {
            throw new IllegalArgumentException("Crit chance modifier must be finite");
        }
    }
}
