// Stand-in for Minecraft's MultiPlayerGameMode: the local player's actions, also done by the player's server-side copy (loopback).
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class MultiPlayerGameMode {
    @Nullable
    private Player serverPlayer;

    // Set when the local player joins the integrated server: the server's copy of that player.
    public void setServerPlayer(@Nullable Player serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (serverPlayer != null && serverPlayer.containerMenu.containerId == containerId) {
            serverPlayer.containerMenu.clickMenuButton(serverPlayer, buttonId);
            serverPlayer.containerMenu.broadcastChanges();
        }
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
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

    public void releaseUsingItem(Player player) {
        if (serverPlayer != null && serverPlayer != player) {
            serverPlayer.releaseUsingItem();
        }
        player.releaseUsingItem();
    }

    public void attack(Player player, Entity target) {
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
