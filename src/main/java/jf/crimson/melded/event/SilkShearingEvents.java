/*
 * Lets shears step silk buds back one growth stage on right-click. A large bud becomes medium, a
 * medium bud becomes small, and a small bud is removed, leaving water if it was waterlogged and
 * air otherwise. Each step drops one silk item, plays the shear sound and costs one durability
 * outside creative mode. The event is cancelled on both sides so no other interaction runs, but
 * only the server changes the block.
 */
package jf.crimson.melded.event;

import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "melded")
public final class SilkShearingEvents {

    private SilkShearingEvents() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack heldStack = event.getItemStack();
        // Only the vanilla shears item qualifies.
        if (!heldStack.is(Items.SHEARS)) {
            return;
        }

        BlockPos pos = event.getPos();
        BlockState currentState = event.getLevel().getBlockState(pos);
        // Null means the block is not a silk bud, so the click falls through to normal handling.
        BlockState previousState = previousStage(currentState);
        if (previousState == null) {
            return;
        }

        event.setCanceled(true);
        // sidedSuccess reports success on the client, so the arm swings, and a consume result on
        // the server.
        event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide()));

        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // The block is replaced before the drop and the sound, so both happen at a position that
        // already shows the smaller stage.
        level.setBlockAndUpdate(pos, previousState);
        dropString(level, pos);
        level.playSound(null, pos, SoundEvents.SHEEP_SHEAR, SoundSource.BLOCKS, 1.0F, 1.0F);

        Player player = event.getEntity();
        // instabuild is the creative ability flag, so creative players shear without wear.
        if (!player.getAbilities().instabuild) {
            // The slot follows the hand from the event, so shears held in the off hand are the
            // ones damaged.
            heldStack.hurtAndBreak(1, player, event.getHand() == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND
                    : EquipmentSlot.OFFHAND);
        }
    }

    private static BlockState previousStage(BlockState currentState) {
        if (currentState.is(ModBlocks.SILK_BUD.get())) {
            // Keeps the water in place when the smallest bud was waterlogged.
            if (currentState.getValue(AmethystClusterBlock.WATERLOGGED)) {
                return Blocks.WATER.defaultBlockState();
            }
            return Blocks.AIR.defaultBlockState();
        }
        if (currentState.is(ModBlocks.MEDIUM_SILK_BUD.get())) {
            return copyBudState(currentState, ModBlocks.SILK_BUD.get());
        }
        if (currentState.is(ModBlocks.LARGE_SILK_BUD.get())) {
            return copyBudState(currentState, ModBlocks.MEDIUM_SILK_BUD.get());
        }
        return null;
    }

    private static BlockState copyBudState(BlockState currentState, Block previousBlock) {
        // Carries FACING and WATERLOGGED over, so the smaller bud stays on the same face and keeps
        // its water; any other property takes its default.
        return previousBlock.defaultBlockState()
                .setValue(AmethystClusterBlock.FACING, currentState.getValue(AmethystClusterBlock.FACING))
                .setValue(AmethystClusterBlock.WATERLOGGED, currentState.getValue(AmethystClusterBlock.WATERLOGGED));
    }

    private static void dropString(ServerLevel level, BlockPos pos) {
        // Spawned at the block's center, not popped with a random offset.
        ItemEntity droppedString = new ItemEntity(
                level,
                pos.getX() + 0.5D,
                pos.getY() + 0.5D,
                pos.getZ() + 0.5D,
                new ItemStack(ModItems.SILK.get()));
        // The default pickup delay stops the item from being collected on the same tick it
        // appears.
        droppedString.setDefaultPickUpDelay();
        level.addFreshEntity(droppedString);
    }
}
