/*
 * Cancels vibration game events caused by breaking blocks with a Leeching tool and by the items
 * that such breaks drop. The block-drops handler tags each drop's item entity for 40 ticks. The
 * game-event handler cancels block-destroy events from a player holding Leeching in the main hand,
 * and any event from a tagged item. The server tick handler counts the tags down in the one static
 * UUID map.
 */
package jf.crimson.melded.modifier.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.LeechingModifier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.VanillaGameEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class LeechingVibrationEvents {
    /**
     * Server ticks a dropped item stays silent, which is two seconds at the normal 20 ticks per
     * second.
     */
    private static final int DROP_SILENCE_TICKS = 40;
    private static final Map<UUID, Integer> SILENT_BLOCK_DROPS = new HashMap<>();

    private LeechingVibrationEvents() {
    }

    /**
     * Lowest priority runs after other listeners, so the drop list it tags is the one they leave.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void markSilentBlockDrops(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer)) {
            return;
        }

        if (!hasLeeching(event.getTool())) {
            return;
        }

        for (var drop : event.getDrops()) {
            // Keyed by item entity UUID, so the tag follows that entity until its countdown ends.
            SILENT_BLOCK_DROPS.put(drop.getUUID(), DROP_SILENCE_TICKS);
        }
    }

    /**
     * Highest priority lets the cancellation happen before other listeners handle the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void suppressLeechingVibrations(VanillaGameEvent event) {
        // Block-destroy events check the player's main hand, not the tool from the drops event.
        if (event.getVanillaEvent().is(GameEvent.BLOCK_DESTROY)
                && event.getContext().sourceEntity() instanceof ServerPlayer player
                && hasLeeching(player.getMainHandItem())) {
            event.setCanceled(true);
            return;
        }

        // Any game event whose source is a tagged item entity is cancelled, not only block-destroy
        // events.
        if (event.getContext().sourceEntity() instanceof ItemEntity itemEntity
                && SILENT_BLOCK_DROPS.containsKey(itemEntity.getUUID())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void expireSilentEntries(ServerTickEvent.Post event) {
        Iterator<Map.Entry<UUID, Integer>> iterator = SILENT_BLOCK_DROPS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            // Counts down once per server tick; an entry tagged with 40 is removed on the 40th
            // tick.
            int remainingTicks = entry.getValue() - 1;
            if (remainingTicks <= 0) {
                iterator.remove();
            } else {
                entry.setValue(remainingTicks);
            }
        }
    }

    private static boolean hasLeeching(ItemStack stack) {
        // Any positive level counts as having Leeching.
        return ToolModifierLevels.getLevel(stack, LeechingModifier.ID) > 0;
    }
}
