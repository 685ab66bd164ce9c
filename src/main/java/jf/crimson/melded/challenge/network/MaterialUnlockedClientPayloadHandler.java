package jf.crimson.melded.challenge.network;

import jf.crimson.melded.challenge.client.ClientChallengeProgress;
import jf.crimson.melded.challenge.client.MaterialUnlockedToast;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Shows a toast when the server unlocks a specific material,
 * and marks the node complete in the local progress cache.
 */
public final class MaterialUnlockedClientPayloadHandler {
    private MaterialUnlockedClientPayloadHandler() {
    }

    public static void handle(MaterialUnlockedPacket packet, IPayloadContext context) {
        // Queued onto the client main thread before updating the progress cache and adding the
        // toast.
        context.enqueueWork(() -> {
            ClientChallengeProgress.markNodeComplete(packet.tabId(), packet.nodeId());
            Minecraft.getInstance().getToasts().addToast(
                    new MaterialUnlockedToast(packet.materialId())
            );
        });
    }
}
