/*
 * Turns gravel, sand and red sand into their tilled counterparts when a player uses a tilling tool
 * on them, and drops a matching bonus item. The single handler runs on both sides: it filters the
 * held tool, the target block, the clicked face and the space above, and then cancels the event on
 * both sides. Only the server then swaps the block, spawns the drop, plays the sound, wears the
 * tool and records challenge progress.
 */
package jf.crimson.melded.event;

import jf.crimson.melded.challenge.progress.ChallengeAbilityProgress;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "melded")
public final class TilledGravelEvents {
    private TilledGravelEvents() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        ItemStack heldStack = event.getItemStack();
        // Returning before any cancel leaves the event untouched, so ordinary right-click handling
        // goes on for items that cannot till.
        if (!heldStack.canPerformAction(ItemAbilities.HOE_TILL)) {
            return;
        }

        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().getBlockState(pos);
        Block targetBlock;
        ItemStack extraDrop;
        // Each accepted block picks both its tilled form and its bonus drop here; any other block
        // returns uncancelled.
        if (state.is(Blocks.GRAVEL)) {
            targetBlock = ModBlocks.TILLED_GRAVEL.get();
            extraDrop = new ItemStack(Items.FLINT);
        } else if (state.is(Blocks.SAND)) {
            targetBlock = ModBlocks.TILLED_SAND.get();
            extraDrop = new ItemStack(ModItems.SANDSTONE_CHUNK.get());
        } else if (state.is(Blocks.RED_SAND)) {
            targetBlock = ModBlocks.TILLED_RED_SAND.get();
            extraDrop = new ItemStack(ModItems.RED_SANDSTONE_CHUNK.get());
        } else {
            return;
        }

        // Clicking the underside never tills, matching the rule that tilling needs an exposed top.
        if (event.getFace() == Direction.DOWN) {
            return;
        }
        if (!event.getLevel().getBlockState(pos.above()).isAir()) {
            return;
        }

        // Cancelling on both sides stops vanilla use handling; sidedSuccess reports SUCCESS on the
        // client and CONSUME on the server.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide));
        // Everything below changes the world, so the client stops here after cancelling.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockState newState = targetBlock.defaultBlockState();
        // The tilled block faces the player: a player looking north gets a block with FACING
        // south.
        if (newState.hasProperty(HorizontalDirectionalBlock.FACING)) {
            newState = newState.setValue(HorizontalDirectionalBlock.FACING, player.getDirection().getOpposite());
        }
        level.setBlockAndUpdate(pos, newState);
        dropItem(level, pos, extraDrop);
        level.playSound(null, pos, SoundEvents.HOE_TILL, SoundSource.BLOCKS, 1.0F, 1.0F);
        // Creative players (instabuild) keep full durability; otherwise the hand decides which
        // slot breaks if durability runs out.
        if (!player.getAbilities().instabuild) {
            heldStack.hurtAndBreak(1, player, event.getHand() == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND
                    : EquipmentSlot.OFFHAND);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            ChallengeAbilityProgress.recordSuccessfulUse(serverPlayer, heldStack, ItemAbilities.HOE_TILL);
        }
    }

    private static void dropItem(ServerLevel level, BlockPos pos, ItemStack stack) {
        // Spawns at the centre of the block's top face, e.g. pos (10, 64, -3) gives (10.5, 65.0,
        // -2.5).
        ItemEntity droppedItem = new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D, stack);
        droppedItem.setDefaultPickUpDelay();
        level.addFreshEntity(droppedItem);
    }
}
