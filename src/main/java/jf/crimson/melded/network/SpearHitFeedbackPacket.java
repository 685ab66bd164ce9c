/*
 * Tells a client to play the spear hit feedback. The message is empty, so a single INSTANCE is
 * reused for every send.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/// Server -> client: triggers the spear hit feedback.
public record SpearHitFeedbackPacket() implements CustomPacketPayload {
    public static final SpearHitFeedbackPacket INSTANCE = new SpearHitFeedbackPacket();

    public static final Type<SpearHitFeedbackPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "spear_hit_feedback"));

    /**
     * StreamCodec.unit writes no bytes and returns INSTANCE on decode, so the packet costs only
     * its type id on the wire.
     */
    public static final StreamCodec<FriendlyByteBuf, SpearHitFeedbackPacket> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
