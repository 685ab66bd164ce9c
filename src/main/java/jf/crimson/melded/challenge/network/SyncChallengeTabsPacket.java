/*
 * Carries a whole list of challenge tabs as one network JSON string of up to 1,048,576 characters,
 * built from the list by the second constructor.
 */
package jf.crimson.melded.challenge.network;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.io.ChallengeTabJson;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncChallengeTabsPacket(String json) implements CustomPacketPayload
{
    public static final Type<SyncChallengeTabsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("melded", "sync_challenge_tabs"));

    public static final StreamCodec<FriendlyByteBuf, SyncChallengeTabsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeUtf(packet.json(), 1_048_576),
            buf -> new SyncChallengeTabsPacket(buf.readUtf(1_048_576))
    );

    public SyncChallengeTabsPacket(List<ChallengeTabData> tabs)
    {
        this(ChallengeTabJson.writeNetwork(tabs));
    }

    /**
     * Parses the JSON again on every call, so each call returns newly read tab objects rather than
     * a stored list.
     */
    public List<ChallengeTabData> tabs()
    {
        return ChallengeTabJson.readNetwork(this.json);
    }

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
