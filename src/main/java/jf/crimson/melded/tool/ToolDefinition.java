/*
 * Holds the base stats of a tool kind and rejects inconsistent values when constructed.
 */
package jf.crimson.melded.tool;

public record ToolDefinition(
        ToolPartCosts defaultCosts,
        double baseAttackDamage,
        double baseAttackSpeed,
        boolean usesMiningStats,
        double baseMiningSpeed,
        double baseReach,
        int baseEnchantability,
        double baseEnchantEffectiveness,
        double baseCritChance
) {
    /**
     * Mining speed must be positive only when the kind uses mining stats; otherwise zero is
     * allowed. Reach only has to be finite, so zero or negative reach passes. Enchant
     * effectiveness must be finite and positive, and crit chance finite and non-negative.
     */
    public ToolDefinition {
        if (defaultCosts == null) {
            throw new IllegalArgumentException("Default costs cannot be null");
        }
        if (baseAttackDamage < 0.0D) throw new IllegalArgumentException("Base attack damage cannot be negative");
        // Attack speed has to be strictly positive, unlike attack damage, which may be zero.
        if (baseAttackSpeed <= 0.0D) throw new IllegalArgumentException("Base attack speed must be greater than zero");
        if (usesMiningStats && baseMiningSpeed <= 0.0D) {
            throw new IllegalArgumentException("Mining tools must have a base mining speed greater than zero");
        }
        if (!usesMiningStats && baseMiningSpeed < 0.0D) {
            throw new IllegalArgumentException("Base mining speed cannot be negative");
        }
        if (!Double.isFinite(baseReach)) {
            throw new IllegalArgumentException("Base reach must be finite");
        }
        if (baseEnchantability < 0) {
            throw new IllegalArgumentException("Base enchantability cannot be negative");
        }
        if (!Double.isFinite(baseEnchantEffectiveness) || baseEnchantEffectiveness <= 0.0D) {
            throw new IllegalArgumentException("Base enchant effectiveness must be finite and greater than zero");
        }
        if (!Double.isFinite(baseCritChance) || baseCritChance < 0.0D) {
            throw new IllegalArgumentException("Base crit chance must be finite and cannot be negative");
        }
    }
}
