package jf.crimson.melded.challenge.network;

import jf.crimson.melded.challenge.client.ClientChallengeProgress;
import jf.crimson.melded.challenge.client.MaterialTierUnlockedToast;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Shows a toast when the server unlocks a new tool material tier,
 * and marks the node complete in the local progress cache.
 */
public final class MaterialTierUnlockedClientPayloadHandler {
    private MaterialTierUnlockedClientPayloadHandler() {
    }

    public static void handle(MaterialTierUnlockedPacket packet, IPayloadContext context) {
        // Queued onto the client main thread, since the progress cache and the toast list are
        // touched there.
        context.enqueueWork(() -> {
            // The node is marked complete before the toast is added.
            ClientChallengeProgress.markNodeComplete(packet.tabId(), packet.nodeId());
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.getToasts().addToast(
                    new MaterialTierUnlockedToast(packet.toolType(), packet.tier())
            );
        });
    }
}
