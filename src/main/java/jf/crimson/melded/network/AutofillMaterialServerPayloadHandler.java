package jf.crimson.melded.network;

import jf.crimson.melded.menu.MeldingTableMenu;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Validates a {@link AutofillMaterialPacket} and runs the transfer on the server.
 */
public final class AutofillMaterialServerPayloadHandler {
    private AutofillMaterialServerPayloadHandler() {
    }

    /**
     * Checks run in this order: player type, open menu type, container id. Any mismatch drops the
     * packet without a reply.
     */
    public static void handle(final AutofillMaterialPacket packet, final IPayloadContext context) {
        // The open menu is read and changed only inside this queued work on the server thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // Only a melding table may be autofilled; this also rejects stale packets
            // aimed at a container that the player has since closed.
            if (!(player.containerMenu instanceof MeldingTableMenu menu)
                    || menu.containerId != packet.containerId()) {
                return;
            }

            menu.autofillMaterial(player, packet.targetSlot(), packet.materialId(), packet.ingredientItemId());
        });
    }
}
