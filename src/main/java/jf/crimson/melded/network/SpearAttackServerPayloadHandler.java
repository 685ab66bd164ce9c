package jf.crimson.melded.network;

import jf.crimson.melded.item.ModularSpearItem;
import jf.crimson.melded.modifier.event.UnwieldyModifierEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/// Validates a {@link SpearAttackPacket} and runs the spear's jab attack on the server.
public final class SpearAttackServerPayloadHandler {
    private SpearAttackServerPayloadHandler() {
    }

    /**
     * The main hand is read on the server when the packet is handled; the packet itself carries no
     * data.
     */
    public static void handle(final SpearAttackPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // Re-validate that the player is actually holding a spear; stale
            // packets or manipulated clients must not trigger the attack.
            ItemStack stack = player.getMainHandItem();
            if (!(stack.getItem() instanceof ModularSpearItem)) {
                return;
            }

            // A true result skips the jab entirely, and false lets the normal jab go ahead.
            if (UnwieldyModifierEvents.processSpearAttack(player, stack)) {
                return;
            }

            ModularSpearItem.performJab(player, stack);
        });
    }
}
