/*
 * Mutable accumulator of a tool's stats. It starts from computed base values, and special
 * modifiers change reach, crit chance, durability and mining speed through its methods. build then
 * converts it into an immutable ToolStats.
 */
package jf.crimson.melded.tool.stats;

import java.util.Map;

/**
 * Mutable stats of a tool being built; special modifiers adjust it through {@code modifyStats}.
 */
public final class ToolStatsBuilder {
    /**
     * Kept as a double so multipliers can compound before build rounds the value once.
     */
    private double durability;
    private int miningLevel;
    private double attackDamage;
    private int enchantability;
    private double enchantEffectiveness;
    private double reach;
    private double attackSpeed;
    private double miningSpeed;
    private double critChance;

    public ToolStatsBuilder(double durability, int miningLevel, double attackDamage, int enchantability,
                            double enchantEffectiveness, double reach, double attackSpeed, double miningSpeed,
                            double critChance) {
        this.durability = durability;
        this.miningLevel = miningLevel;
        this.attackDamage = attackDamage;
        this.enchantability = enchantability;
        this.enchantEffectiveness = enchantEffectiveness;
        this.reach = reach;
        this.attackSpeed = attackSpeed;
        this.miningSpeed = miningSpeed;
        this.critChance = critChance;
    }

    public void addReach(double amount) {
        reach += amount;
    }

    public void addCritChance(double amount) {
        critChance += amount;
    }

    /**
     * Multiplies the current value, so it scales whatever earlier steps have produced.
     */
    public void multiplyDurability(double factor) {
        durability *= factor;
    }

    public void addMiningSpeed(double amount) {
        miningSpeed += amount;
    }

    public ToolStats build() {
        // Durability is rounded to the nearest whole number and floored at 1: 0.4 becomes 1 and
        // 299.5 becomes 300. Custom stats always start out empty from here.
        return new ToolStats(Math.max(1, (int) Math.round(durability)), miningLevel, attackDamage, enchantability,
                enchantEffectiveness, reach, attackSpeed, miningSpeed, critChance, Map.of());
    }
}
