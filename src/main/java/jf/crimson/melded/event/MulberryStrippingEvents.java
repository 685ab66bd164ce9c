/*
 * Listens on the game event bus for tool modification events. Only the axe-strip ability on a
 * mulberry log or wood state gets a new final state; every other event passes through unchanged.
 */
package jf.crimson.melded.event;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.event.level.BlockEvent;

/** An axe strips mulberry logs and wood to the wood set's stripped blocks, keeping their axis. */
@EventBusSubscriber(modid = "melded")
public final class MulberryStrippingEvents {
    private MulberryStrippingEvents() {
    }

    @SubscribeEvent
    public static void onToolModification(BlockEvent.BlockToolModificationEvent event) {
        if (event.getItemAbility() != ItemAbilities.AXE_STRIP) {
            return;
        }
        BlockState state = event.getState();
        Block stripped;
        if (state.is(ModBlocks.MULBERRY.log().get())) {
            stripped = ModBlocks.MULBERRY.strippedLog().get();
        } else if (state.is(ModBlocks.MULBERRY.wood().get())) {
            stripped = ModBlocks.MULBERRY.strippedWood().get();
        } else {
            return;
        }
        // Copies the axis, so a sideways log strips to a sideways stripped log; this requires the
        // stripped blocks to carry the AXIS property, or setValue throws.
        event.setFinalState(stripped.defaultBlockState().setValue(RotatedPillarBlock.AXIS, state.getValue(RotatedPillarBlock.AXIS)));
    }
}
