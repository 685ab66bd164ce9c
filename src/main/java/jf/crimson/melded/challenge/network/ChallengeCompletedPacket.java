/*
 * Server-to-client payload announcing a completed challenge node, with the tab and node ids plus
 * the name and icon string to display. The encoder and decoder handle the four fields in the same
 * order, so changing one side means changing the other.
 */
package jf.crimson.melded.challenge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ChallengeCompletedPacket(
        ResourceLocation tabId,
        ResourceLocation nodeId,
        String challengeName,
        String iconDefinition
) implements CustomPacketPayload {
    /**
     * The payload is registered under melded:challenge_completed, and both ends of the connection
     * must use this id.
     */
    public static final CustomPacketPayload.Type<ChallengeCompletedPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "challenge_completed")
    );

    public static final StreamCodec<FriendlyByteBuf, ChallengeCompletedPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeResourceLocation(packet.tabId());
                buffer.writeResourceLocation(packet.nodeId());
                // These 256 and 512 limits match the ones given to readUtf below; a longer string
                // fails to encode instead of being cut short.
                buffer.writeUtf(packet.challengeName(), 256);
                buffer.writeUtf(packet.iconDefinition(), 512);
            },
            buffer -> new ChallengeCompletedPacket(
                    buffer.readResourceLocation(),
                    buffer.readResourceLocation(),
                    buffer.readUtf(256),
                    buffer.readUtf(512)
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
