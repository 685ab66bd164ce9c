/*
 * Applies a received unlock-progress sync by passing the packet's tier, tool and material maps to
 * ClientUnlockProgress.replace.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.challenge.client.ClientUnlockProgress;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class UnlockProgressClientPayloadHandler
{
    private UnlockProgressClientPayloadHandler()
    {
    }

    public static void handle(SyncUnlockProgressPacket packet, IPayloadContext context)
    {
        // enqueueWork defers the replacement to the main game thread instead of running it on the
        // network thread.
        context.enqueueWork(() -> ClientUnlockProgress.replace(
                packet.unlockedTiers(),
                packet.unlockedTools(),
                packet.unlockedMaterials()
        ));
    }
}
