/*
 * Checks a trowel line request on the server thread and turns it into a queued placement. It
 * requires a working, unlocked modular trowel in the main hand and a block item in the offhand. It
 * then consumes the player's server-side trowel session for the start position to get a maximum
 * length. It clamps the requested length and asks TrowelPlacement how much can actually be placed
 * before handing the line to TrowelEvents.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.event.TrowelEvents;
import jf.crimson.melded.item.ModularTrowelItem;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.TrowelPlacement;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/// Validates a {@link TrowelPlaceLinePacket} and queues the clamped line placement on the server.
public final class TrowelPlaceLineServerPayloadHandler {
    private TrowelPlaceLineServerPayloadHandler() {
    }

    public static void handle(final TrowelPlaceLinePacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            ItemStack trowel = player.getMainHandItem();
            // If any of these checks fails, the request is dropped without a reply.
            if (!(trowel.getItem() instanceof ModularTrowelItem)
                    || ModularToolDurability.isBroken(trowel)
                    || ToolTierAccess.isLocked(player, trowel)
                    || !(player.getOffhandItem().getItem() instanceof BlockItem)) {
                return;
            }

            // The session is consumed before the length is checked, so one session serves at most
            // one line. A zero or negative result means there is no usable session and ends the
            // request.
            int sessionMaximum = ModularTrowelItem.consumeServerSession(player, packet.start());
            if (sessionMaximum <= 0) {
                return;
            }

            // Clamps the request to the range 1 to sessionMaximum, e.g. a request of 12 with a
            // maximum of 8 gives 8, and a request of 0 or less gives 1.
            int requestedLength = Math.max(1, Math.min(packet.length(), sessionMaximum));
            int length = TrowelPlacement.getPlaceableLength(
                    player.level(),
                    player,
                    packet.start(),
                    packet.direction(),
                    requestedLength,
                    sessionMaximum
            );
            // A result of zero or less from the placeability check means nothing can be placed, so
            // no line is queued.
            if (length <= 0) {
                return;
            }

            TrowelEvents.queueLine(
                    player,
                    trowel,
                    packet.start(),
                    packet.direction(),
                    length,
                    packet.placementFace(),
                    packet.lockStairState(),
                    packet.stairFacing(),
                    packet.stairHalf(),
                    packet.lockSlabState(),
                    packet.slabType()
            );
        });
    }
}
