/*
 * Turns the resistant modifier level, capped at 3, into a chance that using the tool costs no
 * durability: 0.30, 0.40 or 0.50 for levels 1 to 3, and none otherwise.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.ResistantModifier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class ResistantModifierEvents {
	private ResistantModifierEvents() {}

	public static int getLevel(ItemStack stack) {
		return Math.min(3, ToolModifierLevels.getLevel(stack, ResistantModifier.ID));
	}

	public static double getChance(ItemStack stack) {
		return switch (getLevel(stack)) {
			case 1 -> 0.30D;
			case 2 -> 0.40D;
			case 3 -> 0.50D;
			default -> 0.0D;
		};
	}

	public static boolean shouldConsumeDurability(ItemStack stack, RandomSource random) {
		double chance = getChance(stack);
		// Returns true when durability should be used. With a chance of 0.40, a roll of 0.25
		// returns false and skips the loss.
		return chance <= 0.0D || random.nextDouble() >= chance;
	}
}
