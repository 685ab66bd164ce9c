/*
 * Applies a tab sync from the server by replacing the client's known challenge tabs with the list
 * carried in the packet.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.challenge.client.ClientChallengeTabs;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ChallengeTabClientPayloadHandler {
    private ChallengeTabClientPayloadHandler() {
    }

    public static void handleSync(SyncChallengeTabsPacket packet, IPayloadContext context) {
        ClientChallengeTabs.replace(packet.tabs());
    }
}
