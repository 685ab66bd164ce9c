package jf.crimson.melded.network;

import jf.crimson.melded.modifier.event.SlippingModifierEvents;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/// Applies the slipping motion that a client simulated for its own player; the server validates and clamps it.
public final class SlippingMotionServerPayloadHandler {
    private SlippingMotionServerPayloadHandler() {
    }

    public static void handle(final SlippingMotionPacket packet, final IPayloadContext context) {
        // Runs on the server's main thread rather than the network thread before it touches the
        // player.
        context.enqueueWork(() -> {
            // Only the sending player is moved, and the packet carries horizontal motion only.
            if (context.player() instanceof ServerPlayer player) {
                SlippingModifierEvents.applyPlayerMotion(player, packet.movementX(), packet.movementZ());
            }
        });
    }
}
