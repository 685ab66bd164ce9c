/*
 * Client-to-server request to delete the challenge tab with the given id. It is handled by
 * ChallengeTabServerPayloadHandler.handleDelete, which needs permission level 2.
 */
package jf.crimson.melded.challenge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DeleteChallengeTabPacket(ResourceLocation id) implements CustomPacketPayload {
    public static final Type<DeleteChallengeTabPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "delete_challenge_tab")
    );

    /**
     * The id is the only field, written and read as a single resource location.
     */
    public static final StreamCodec<FriendlyByteBuf, DeleteChallengeTabPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> buffer.writeResourceLocation(packet.id),
            buffer -> new DeleteChallengeTabPacket(buffer.readResourceLocation())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
