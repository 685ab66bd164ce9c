/*
 * Checks each server player every tick and gives a block break speed bonus while the main-hand
 * tool has the radiant modifier and the player is under open sky in daylight without rain at eye
 * level; otherwise it takes the bonus away. The active flag and level are mirrored in the player's
 * persistent data. The modifier is rebuilt only when activation, level or the modifier's presence
 * changes.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.RadiantModifier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class RadiantModifierEvents {
	/**
	 * One fixed id, so at most one radiant bonus can be on the attribute, and it can be found
	 * again to remove or refresh it.
	 */
	private static final ResourceLocation MINING_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("melded", "radiant_mining_speed");
	private static final String ACTIVE_TAG = "melded:radiant_active";
	private static final String LEVEL_TAG = "melded:radiant_level";

	/**
	 * The bonus is 0.20 + 0.15 × (level − 1), so level 3 adds 0.50.
	 */
	private static final double LEVEL_ONE_BONUS = 0.20D;
	private static final double BONUS_PER_EXTRA_LEVEL = 0.15D;

	private RadiantModifierEvents() {}

	@SubscribeEvent
	public static void updateRadiantBonus(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}

		ItemStack tool = player.getMainHandItem();
		int radiantLevel = getRadiantLevel(tool);
		// Only the main-hand item counts, so switching items ends the bonus on the next tick.
		boolean shouldBeActive = radiantLevel > 0 && isExposedToSunlight(player);
		boolean wasActive = player.getPersistentData().getBoolean(ACTIVE_TAG);
		int previousLevel = player.getPersistentData().getInt(LEVEL_TAG);

		AttributeInstance attribute = player.getAttribute(Attributes.BLOCK_BREAK_SPEED);

		if (attribute == null) {
			return;
		}

		if (!shouldBeActive) {
			// The modifier is also removed when it is present without the stored flag, so a stale
			// bonus cannot linger.
			if (wasActive || attribute.hasModifier(MINING_SPEED_MODIFIER_ID)) {
				attribute.removeModifier(MINING_SPEED_MODIFIER_ID);
			}

			player.getPersistentData().remove(ACTIVE_TAG);
			player.getPersistentData().remove(LEVEL_TAG);
			return;
		}

		// Refreshes only on activation, a level change, or a missing modifier, so an unchanged
		// bonus is left alone on later ticks.
		boolean needsRefresh = !wasActive || previousLevel != radiantLevel || !attribute.hasModifier(MINING_SPEED_MODIFIER_ID);

		if (!needsRefresh) {
			return;
		}

		// The old modifier is removed first because the new one reuses the same id.
		attribute.removeModifier(MINING_SPEED_MODIFIER_ID);
		// Multiplies the final value by 1 + bonus, so a base speed of 1.0 at level 2 becomes 1.35.
		attribute.addTransientModifier(
				new AttributeModifier(
						MINING_SPEED_MODIFIER_ID,
						getMiningSpeedBonus(radiantLevel),
						AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
				)
		);
		player.getPersistentData().putBoolean(ACTIVE_TAG, true);
		player.getPersistentData().putInt(LEVEL_TAG, radiantLevel);
	}

	private static boolean isExposedToSunlight(ServerPlayer player) {
		BlockPos skyCheckPos = BlockPos.containing(player.getX(), player.getEyeY(), player.getZ());
		return player.level().isDay()
				&& player.level().canSeeSky(skyCheckPos)
				&& !player.level().isRainingAt(skyCheckPos);
	}

	private static double getMiningSpeedBonus(int level) {
		return LEVEL_ONE_BONUS + BONUS_PER_EXTRA_LEVEL * (level - 1);
	}

	private static int getRadiantLevel(ItemStack stack) {
		return Math.min(3, Math.max(0, ToolModifierLevels.getLevel(stack, RadiantModifier.ID)));
	}
}
