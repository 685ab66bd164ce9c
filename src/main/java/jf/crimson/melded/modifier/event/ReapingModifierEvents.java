/*
 * Gives an extra crit chance from the reaping modifier that grows with the target's missing
 * health, up to 0.30 per level when health reaches zero.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.ReapingModifier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ReapingModifierEvents {
	private static final double MAX_CRIT_CHANCE_PER_LEVEL = 0.30D;

	private ReapingModifierEvents() {}

	public static double getBonusCritChance(LivingEntity target, ItemStack tool) {
		int level = getLevel(tool);

		if (level <= 0) {
			return 0.0D;
		}

		float maxHealth = target.getMaxHealth();

		// Prevents division by zero or by a negative maximum.
		if (maxHealth <= 0.0F) {
			return 0.0D;
		}

		double healthFraction = target.getHealth() / maxHealth;
		healthFraction = Math.min(1.0D, Math.max(0.0D, healthFraction));

		double missingHealthFraction = 1.0D - healthFraction;

		// A target at 5 of 20 health with level 2 gives 0.75 × 0.30 × 2 = 0.45.
		return missingHealthFraction * MAX_CRIT_CHANCE_PER_LEVEL * level;
	}

	public static boolean hasReaping(ItemStack stack) {
		return getLevel(stack) > 0;
	}

	public static int getLevel(ItemStack stack) {
		// Only the upper bound is clamped; levels of zero or below give no bonus in both callers
		// above.
		return Math.min(3, ToolModifierLevels.getLevel(stack, ReapingModifier.ID));
	}
}
