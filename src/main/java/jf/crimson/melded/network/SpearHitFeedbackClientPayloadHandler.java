package jf.crimson.melded.network;

import jf.crimson.melded.client.item.SpearHitFeedbackState;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/// Triggers the spear hit feedback on the client when a server packet arrives.
public final class SpearHitFeedbackClientPayloadHandler {
    private SpearHitFeedbackClientPayloadHandler() {
    }

    public static void handle(final SpearHitFeedbackPacket packet, final IPayloadContext context) {
        // Deferred to the client main thread. The packet has no data, so it is not read.
        context.enqueueWork(SpearHitFeedbackState::trigger);
    }
}
