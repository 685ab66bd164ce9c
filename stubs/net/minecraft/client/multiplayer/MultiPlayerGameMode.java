// Stand-in for Minecraft's MultiPlayerGameMode: the local player's actions, also done by the player's server-side copy (loopback).
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.Nullable;

public class MultiPlayerGameMode {
    @Nullable
    private Player serverPlayer;

    // Set when the local player joins the integrated server: the server's copy of that player.
    public void setServerPlayer(@Nullable Player serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        // The game sends a packet; here the server copy's open menu is clicked directly, only when
        // its id matches.
        if (serverPlayer != null && serverPlayer.containerMenu.containerId == containerId) {
            serverPlayer.containerMenu.clickMenuButton(serverPlayer, buttonId);
            serverPlayer.containerMenu.broadcastChanges();
        }
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        // Unlike the game, no spectator or cooldown check stops the use.
        if (serverPlayer != null && serverPlayer != player) {
            use(serverPlayer, hand);
        }
        return use(player, hand);
    }

    private static InteractionResult use(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        InteractionResultHolder<ItemStack> result = stack.use(player.level(), player, hand);
        if (result.getObject() != stack) {
            player.setItemInHand(hand, result.getObject());
        }
        return result.getResult();
    }

    /**
     * The player uses the held stack on a block: on the client first (RightClickBlock, cancel answers with its result;
     * the block's use unless sneaking with something in hand; then the item's useOn), then the server copy does the
     * same in its level.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        InteractionResult result = useItemOnHere(player, hand, hitResult);
        if (serverPlayer instanceof ServerPlayer server && serverPlayer != player) {
            server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hitResult);
        }
        return result;
    }

    private static InteractionResult useItemOnHere(Player player, InteractionHand hand, BlockHitResult hitResult) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, hand, hitResult.getBlockPos(), hitResult.getDirection()));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = player.getItemInHand(hand);
        if (hand == InteractionHand.MAIN_HAND && !(player.isSecondaryUseActive() && !stack.isEmpty())) {
            InteractionResult result = player.level().getBlockState(hitResult.getBlockPos())
                    .useWithoutItem(player.level(), player, hitResult);
            if (result.consumesAction()) {
                return result;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hitResult));
    }

    public void releaseUsingItem(Player player) {
        if (serverPlayer != null && serverPlayer != player) {
            serverPlayer.releaseUsingItem();
        }
        player.releaseUsingItem();
    }

    public void attack(Player player, Entity target) {
        // The game also attacks with the local player unless spectating; here only the server copy
        // attacks, when its level has the target's id.
        if (serverPlayer != null) {
            Entity serverTarget = serverPlayer.level().getEntity(target.getId());
            if (serverTarget != null) {
                serverPlayer.attack(serverTarget);
                serverPlayer.resetAttackStrengthTicker();
            }
        }
        player.resetAttackStrengthTicker();
    }
}
