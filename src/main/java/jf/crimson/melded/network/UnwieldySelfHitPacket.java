/*
 * An empty notice that an unwieldy melee attack hit the attacking player; one INSTANCE is shared
 * by every message.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet notifying that an unwieldy melee attack
 * hit the player themselves. Carries no data.
 */
public record UnwieldySelfHitPacket() implements CustomPacketPayload {

    public static final UnwieldySelfHitPacket INSTANCE = new UnwieldySelfHitPacket();

    public static final Type<UnwieldySelfHitPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("melded", "unwieldy_self_hit"));

    /**
     * The encoder writes nothing and the decoder returns INSTANCE without reading, so the payload
     * is zero bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, UnwieldySelfHitPacket> STREAM_CODEC =
            StreamCodec.of((buf, packet) -> {
            }, buf -> INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
