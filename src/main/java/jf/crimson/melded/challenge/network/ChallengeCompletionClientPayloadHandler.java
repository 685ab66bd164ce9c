/*
 * Client-side handling of ChallengeCompletedPacket that records the node as done in the client's
 * progress cache and shows a toast with the challenge name and its icon.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.challenge.client.ChallengeCompletionToast;
import jf.crimson.melded.challenge.client.ChallengeIconFactory;
import jf.crimson.melded.challenge.client.ClientChallengeProgress;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ChallengeCompletionClientPayloadHandler {
    private ChallengeCompletionClientPayloadHandler() {
    }

    public static void handle(ChallengeCompletedPacket packet, IPayloadContext context) {
        // enqueueWork moves the body onto the main client thread, where client state and the toast
        // manager are updated.
        context.enqueueWork(() -> {
            ClientChallengeProgress.markNodeComplete(packet.tabId(), packet.nodeId());
            // Stone is passed to the icon factory alongside the definition string.
            ItemStack icon = ChallengeIconFactory.create(packet.iconDefinition(), Items.STONE);
            Minecraft.getInstance().getToasts().addToast(new ChallengeCompletionToast(
                    icon,
                    Component.literal(packet.challengeName())
            ));
        });
    }
}
