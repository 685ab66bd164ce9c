/*
 * Declares a payload with no fields under the melded:request_challenge_tabs id, so its arrival
 * alone is the whole message.
 */
package jf.crimson.melded.challenge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestChallengeTabsPacket() implements CustomPacketPayload
{
    public static final Type<RequestChallengeTabsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("melded", "request_challenge_tabs"));

    /**
     * A unit codec writes no bytes and decodes to this one shared instance; every field-less
     * record of this type is equal, so encoding any instance passes the unit codec's equality
     * check.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestChallengeTabsPacket> STREAM_CODEC =
            StreamCodec.unit(new RequestChallengeTabsPacket());

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
