/*
 * Holds the tab and node ids that the client marks complete, plus the material id that its toast
 * shows.
 */
package jf.crimson.melded.challenge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sent from server to client when the player unlocks a specific material.
 */
public record MaterialUnlockedPacket(
        ResourceLocation tabId,
        ResourceLocation nodeId,
        ResourceLocation materialId
) implements CustomPacketPayload {
    public static final Type<MaterialUnlockedPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "material_unlocked")
    );

    /**
     * Three resource locations are written in field order. The reader relies on Java evaluating
     * constructor arguments left to right, so the first read becomes tabId, the second nodeId and
     * the third materialId.
     */
    public static final StreamCodec<FriendlyByteBuf, MaterialUnlockedPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeResourceLocation(packet.tabId());
                buffer.writeResourceLocation(packet.nodeId());
                buffer.writeResourceLocation(packet.materialId());
            },
            buffer -> new MaterialUnlockedPacket(
                    buffer.readResourceLocation(),
                    buffer.readResourceLocation(),
                    buffer.readResourceLocation()
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
