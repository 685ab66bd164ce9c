/*
 * Receives air-lock updates on the client and passes the entity id, expiry tick and maximum air to
 * ClientSiphonAirLocks.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.client.modifier.ClientSiphonAirLocks;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side receiver for {@link SiphonAirLockPacket}. Forwards to
 * {@link ClientSiphonAirLocks}.
 */
public final class SiphonAirLockClientPayloadHandler {

    private SiphonAirLockClientPayloadHandler() {
    }

    public static void handle(SiphonAirLockPacket packet, IPayloadContext context) {
        // enqueueWork moves the update onto the client main thread, so the lock store is not
        // touched from the network thread.
        context.enqueueWork(() ->
                ClientSiphonAirLocks.setLock(packet.entityId(), packet.expiresAt(), packet.maximumAir()));
    }
}
