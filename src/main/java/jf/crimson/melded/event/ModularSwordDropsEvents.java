/*
 * When a non-creative player breaks cobweb on the server with a modular sword in the main hand,
 * one string item is popped at the broken block's position. This happens separately from the
 * block's own loot handling.
 */
package jf.crimson.melded.event;

import jf.crimson.melded.item.ModularSwordItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "melded")
public final class ModularSwordDropsEvents {

    private ModularSwordDropsEvents() {
    }

    @SubscribeEvent
    public static void forceCobwebDrop(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Creative breaks are skipped, so creative players never get this string.
        if (event.getPlayer().isCreative()) {
            return;
        }
        if (!event.getState().is(Blocks.COBWEB)) {
            return;
        }

        ItemStack tool = event.getPlayer().getMainHandItem();
        // Only the held item's class is checked, so any modular sword qualifies whatever its
        // stats.
        if (!(tool.getItem() instanceof ModularSwordItem)) {
            return;
        }

        // popResource spawns the stack near the block's position with a small random offset.
        Block.popResource(level, event.getPos(), new ItemStack(Items.STRING));
    }
}
