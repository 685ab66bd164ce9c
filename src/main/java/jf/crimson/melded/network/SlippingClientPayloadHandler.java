/*
 * Applies incoming slipping data on the client thread, choosing between applying the effect and
 * only refreshing its duration.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.client.modifier.SlippingClientState;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Applies slipping effect data when it arrives on the client.
 */
public final class SlippingClientPayloadHandler {
    private SlippingClientPayloadHandler() {
    }

    public static void handle(final SlippingPlayerPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The flag picks the call: refreshOnly true passes the duration to refresh, false
            // passes it to apply, e.g. (100, false) calls apply(100).
            if (packet.refreshOnly()) {
                SlippingClientState.refresh(packet.duration());
            } else {
                SlippingClientState.apply(packet.duration());
            }
        });
    }
}
