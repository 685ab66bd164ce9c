/*
 * Wraps one challenge tab as network JSON text of at most 32000 characters; the tab is serialised
 * once at construction and parsed again on each call to tab().
 */
package jf.crimson.melded.challenge.network;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.io.ChallengeTabJson;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SaveChallengeTabPacket(String json) implements CustomPacketPayload
{
    public static final Type<SaveChallengeTabPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("melded", "save_challenge_tab"));

    public static final StreamCodec<FriendlyByteBuf, SaveChallengeTabPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeUtf(packet.json(), 32000),
            buf -> new SaveChallengeTabPacket(buf.readUtf(32000))
    );

    /**
     * Reuses the multi-tab network format by wrapping the single tab in a one-element list, which
     * tab() later unwraps.
     */
    public SaveChallengeTabPacket(ChallengeTabData tab)
    {
        this(ChallengeTabJson.writeNetwork(List.of(tab)));
    }

    public ChallengeTabData tab()
    {
        List<ChallengeTabData> tabs = ChallengeTabJson.readNetwork(this.json);
        // An empty list or more than one tab is refused, so callers get exactly one tab or an
        // exception.
        if (tabs.size() != 1)
        {
            throw new IllegalArgumentException("Expected exactly one challenge tab");
        }
        return tabs.getFirst();
    }

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
