/*
 * Sends a slipping duration and a refresh flag to a player's client, where
 * SlippingClientPayloadHandler uses the flag to choose between refreshing and applying the effect.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Synchronizes slipping effect state to a player's client.
 */
public record SlippingPlayerPacket(int duration, boolean refreshOnly) implements CustomPacketPayload {
    public static final Type<SlippingPlayerPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "slipping_player"));

    public static final StreamCodec<FriendlyByteBuf, SlippingPlayerPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, p) -> {
                // The duration goes as a VarInt followed by a one-byte boolean, and the decoder
                // reads them back in this exact order.
                buffer.writeVarInt(p.duration());
                buffer.writeBoolean(p.refreshOnly());
            },
            buffer -> new SlippingPlayerPacket(buffer.readVarInt(), buffer.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
