/*
 * Moves drops into the player's inventory before they appear in the world, when a block is broken,
 * or a mob is killed directly, with a tool carrying the relocation modifier. Whatever does not fit
 * stays in the event's drop list, so only the leftovers spawn.
 */
package jf.crimson.melded.modifier.event;

import java.util.Collection;
import java.util.Iterator;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.RelocationModifier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

@EventBusSubscriber(modid = "melded")
public final class RelocationCollectionEvents {
	private RelocationCollectionEvents() {}

	@SubscribeEvent
	public static void collectBlockDrops(BlockDropsEvent event) {
		if (!(event.getBreaker() instanceof Player player) || player.level().isClientSide) {
			return;
		}

		ItemStack tool = event.getTool();

		if (!hasRelocation(tool)) {
			return;
		}

		moveDropsIntoInventory(player, event.getDrops());
	}

	@SubscribeEvent
	public static void collectMobDrops(LivingDropsEvent event) {
		if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
			return;
		}

		// Requires the player to be the direct source, so kills by projectiles or other
		// intermediaries keep their normal drops.
		if (event.getSource().getDirectEntity() != player) {
			return;
		}

		ItemStack tool = SplittingModifierEvents.getDamageTool(player);

		if (!hasRelocation(tool)) {
			return;
		}

		moveDropsIntoInventory(player, event.getDrops());
	}

	private static boolean hasRelocation(ItemStack stack) {
		return ToolModifierLevels.getLevel(stack, RelocationModifier.ID) > 0;
	}

	private static void moveDropsIntoInventory(Player player, Collection<ItemEntity> drops) {
		Iterator<ItemEntity> iterator = drops.iterator();

		while (iterator.hasNext()) {
			ItemEntity drop = iterator.next();
			// The stack belongs to the drop entity, and adding it to the inventory shrinks this
			// same stack.
			ItemStack remainder = drop.getItem();

			// Empty stacks are dropped from the list without touching the inventory.
			if (remainder.isEmpty()) {
				iterator.remove();
				continue;
			}

			// Shrinks the stack by whatever fits into the inventory
			player.getInventory().add(remainder);

			if (remainder.isEmpty()) {
				iterator.remove();
			} else {
				// The shrunken remainder is set back on the entity so only the part that did not
				// fit spawns.
				drop.setItem(remainder);
			}
		}
	}
}
