/*
 * Describes a client request to fill one slot of an open melding table with a chosen material and
 * ingredient item. The containerId lets the server discard requests aimed at a menu the player no
 * longer has open.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client -> server: ask the server to autofill {@code targetSlot} of the open melding table
 * with the given material and ingredient item.
 */
public record AutofillMaterialPacket(
        int containerId,
        int targetSlot,
        ResourceLocation materialId,
        ResourceLocation ingredientItemId
) implements CustomPacketPayload {
    public static final Type<AutofillMaterialPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "autofill_material"));

    /**
     * Fields are written and read in one fixed order, two VarInts and then two resource locations;
     * changing the order on only one side would misparse every packet.
     */
    public static final StreamCodec<FriendlyByteBuf, AutofillMaterialPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, p) -> {
                // VarInt keeps small container ids and slot indices short, e.g. slot 5 encodes as
                // a single byte.
                buffer.writeVarInt(p.containerId());
                buffer.writeVarInt(p.targetSlot());
                buffer.writeResourceLocation(p.materialId());
                buffer.writeResourceLocation(p.ingredientItemId());
            },
            buffer -> new AutofillMaterialPacket(buffer.readVarInt(), buffer.readVarInt(),
                    buffer.readResourceLocation(), buffer.readResourceLocation()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
