/*
 * Applies a progress sync from the server, replacing the client's whole node progress with the
 * packet's contents on the main client thread.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.challenge.client.ClientChallengeProgress;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ChallengeProgressClientPayloadHandler {
    private ChallengeProgressClientPayloadHandler() {
    }

    public static void handleSync(SyncChallengeProgressPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientChallengeProgress.replace(packet.nodeProgress()));
    }
}
