/*
 * Client side of the Unwieldy self-hit packet: the handler queues work that starts the stagger
 * animation state for the local player, if there is one.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.client.item.UnwieldySelfHitAnimationState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/// Starts the local player's Unwieldy self-hit stagger when the server reports one.
public final class UnwieldySelfHitClientPayloadHandler {
    private UnwieldySelfHitClientPayloadHandler() {
    }

    public static void handle(final UnwieldySelfHitPacket packet, final IPayloadContext context) {
        // enqueueWork runs the lambda later on the main game thread, not on the network thread
        // that delivered the packet.
        context.enqueueWork(() -> {
            LocalPlayer player = Minecraft.getInstance().player;
            // The client player field is null before a world is joined, and the packet then has no
            // effect.
            if (player != null) {
                UnwieldySelfHitAnimationState.begin(player);
            }
        });
    }
}
