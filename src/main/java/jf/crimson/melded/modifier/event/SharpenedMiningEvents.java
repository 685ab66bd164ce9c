/*
 * Doubles mining speed on a random roll when the main-hand tool has the Sharpened modifier and is
 * the correct tool for the block's drops. The chance of success is the crit chance stored in the
 * tool's TOOL_STATS component. Each BreakSpeed event rolls again with the player's own random
 * source.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.SharpenedModifier;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "melded")
public final class SharpenedMiningEvents {
    private static final float PROGRESS_MULTIPLIER = 2.0f;

    private SharpenedMiningEvents() {
    }

    @SubscribeEvent
    public static void increaseMiningProgress(PlayerEvent.BreakSpeed event) {
        ItemStack tool = event.getEntity().getMainHandItem();
        if (!hasSharpened(tool)) {
            return;
        }

        BlockState state = event.getState();
        if (!tool.isCorrectToolForDrops(state)) {
            return;
        }

        // Tools without a TOOL_STATS component get no bonus.
        ToolStats stats = tool.get(ModDataComponents.TOOL_STATS.get());
        if (stats == null) {
            return;
        }

        // The chance is clamped to 0..1, so a crit chance of 1.4 always succeeds and a negative
        // one stops at the next check.
        double critChance = Math.min(1.0, Math.max(0.0, stats.critChance()));
        if (critChance <= 0.0) {
            return;
        }

        boolean successfulRoll = event.getEntity().getRandom().nextDouble() < critChance;
        if (!successfulRoll) {
            return;
        }

        // Multiplies whatever speed the event currently holds, including changes made by earlier
        // listeners.
        event.setNewSpeed(event.getNewSpeed() * PROGRESS_MULTIPLIER);
    }

    private static boolean hasSharpened(ItemStack stack) {
        return ToolModifierLevels.has(stack, SharpenedModifier.ID);
    }
}
