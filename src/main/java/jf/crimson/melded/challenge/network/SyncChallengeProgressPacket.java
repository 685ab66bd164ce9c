/*
 * Sends per-node progress counts as a map from string keys to non-negative integers, each entry
 * written as a string of at most 512 characters followed by a VarInt.
 */
package jf.crimson.melded.challenge.network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncChallengeProgressPacket(Map<String, Integer> nodeProgress) implements CustomPacketPayload
{
    public static final Type<SyncChallengeProgressPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("melded", "sync_challenge_progress"));

    public static final StreamCodec<FriendlyByteBuf, SyncChallengeProgressPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) ->
            {
                buffer.writeVarInt(packet.nodeProgress().size());
                for (var entry : packet.nodeProgress().entrySet())
                {
                    buffer.writeUtf(entry.getKey(), 512);
                    // Negative counts are clamped on both sides, so -3 goes out as 0 and a
                    // negative VarInt read back also becomes 0.
                    buffer.writeVarInt(Math.max(0, entry.getValue()));
                }
            },
            buffer ->
            {
                int size = buffer.readVarInt();
                Map<String, Integer> progress = new LinkedHashMap<>();
                // A repeated key on the wire overwrites the earlier entry, so the last value read
                // wins.
                for (int i = 0; i < size; i++)
                {
                    String key = buffer.readUtf(512);
                    int amount = Math.max(0, buffer.readVarInt());
                    progress.put(key, amount);
                }
                return new SyncChallengeProgressPacket(progress);
            }
    );

    public SyncChallengeProgressPacket
    {
        // Null becomes an empty map; Map.copyOf makes the map immutable, rejects null keys or
        // values, and does not keep the insertion order of the LinkedHashMap built while decoding.
        nodeProgress = nodeProgress == null ? Map.of() : Map.copyOf(nodeProgress);
    }

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
