/*
 * Carries a horizontal slipping movement as an X and a Z component, with no vertical part.
 */
package jf.crimson.melded.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries slipping movement along the X and Z axes.
 */
public record SlippingMotionPacket(double movementX, double movementZ) implements CustomPacketPayload {
    public static final Type<SlippingMotionPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "slipping_motion"));

    /**
     * Each component is written as a full 8-byte double, so the payload is always 16 bytes and
     * values arrive unrounded; the reader must take X before Z, matching the write order.
     */
    public static final StreamCodec<FriendlyByteBuf, SlippingMotionPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, p) -> {
                buffer.writeDouble(p.movementX());
                buffer.writeDouble(p.movementZ());
            },
            buffer -> new SlippingMotionPacket(buffer.readDouble(), buffer.readDouble())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
