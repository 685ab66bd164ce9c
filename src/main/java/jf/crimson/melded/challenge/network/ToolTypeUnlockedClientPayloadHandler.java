package jf.crimson.melded.challenge.network;

import jf.crimson.melded.challenge.client.ClientChallengeProgress;
import jf.crimson.melded.challenge.client.ToolTypeUnlockedToast;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Marks the unlocking challenge node complete on the client and shows a toast for the unlocked tool type.
 */
public final class ToolTypeUnlockedClientPayloadHandler
{
    private ToolTypeUnlockedClientPayloadHandler()
    {
    }

    public static void handle(ToolTypeUnlockedPacket packet, IPayloadContext context)
    {
        // This runs on the client main thread, not the network thread. The node is marked complete
        // before the toast appears.
        context.enqueueWork(() ->
        {
            ClientChallengeProgress.markNodeComplete(packet.tabId(), packet.nodeId());

            Minecraft.getInstance().getToasts().addToast(new ToolTypeUnlockedToast(packet.toolType()));
        });
    }
}
