/*
 * Sends three string-keyed maps of unlock state: tier levels as integers, and tool and material
 * flags as booleans. The codec writes them in a fixed order, each as a VarInt count followed by
 * key/value pairs, and reads them back in that same order into new HashMaps.
 */
package jf.crimson.melded.challenge.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncUnlockProgressPacket(
        Map<String, Integer> unlockedTiers,
        Map<String, Boolean> unlockedTools,
        Map<String, Boolean> unlockedMaterials
) implements CustomPacketPayload
{
    public static final Type<SyncUnlockProgressPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("melded", "sync_unlock_progress"));

    public static final StreamCodec<FriendlyByteBuf, SyncUnlockProgressPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) ->
            {
                writeIntMap(buffer, packet.unlockedTiers());
                writeBooleanMap(buffer, packet.unlockedTools());
                writeBooleanMap(buffer, packet.unlockedMaterials());
            },
            buffer -> new SyncUnlockProgressPacket(
                    readIntMap(buffer),
                    readBooleanMap(buffer),
                    readBooleanMap(buffer)
            )
    );

    private static void writeIntMap(FriendlyByteBuf buffer, Map<String, Integer> values)
    {
        // Keys use the default writeUtf length limit; values are unboxed, so a null value in the
        // map throws while encoding.
        buffer.writeVarInt(values.size());
        for (var entry : values.entrySet())
        {
            buffer.writeUtf(entry.getKey());
            buffer.writeVarInt(entry.getValue());
        }
    }

    private static Map<String, Integer> readIntMap(FriendlyByteBuf buffer)
    {
        int size = buffer.readVarInt();
        Map<String, Integer> values = new HashMap<>();
        for (int i = 0; i < size; i++)
        {
            // Duplicate keys keep the last value read; the returned map is mutable and goes into
            // the record without being copied.
            values.put(buffer.readUtf(), buffer.readVarInt());
        }
        return values;
    }

    private static void writeBooleanMap(FriendlyByteBuf buffer, Map<String, Boolean> values)
    {
        buffer.writeVarInt(values.size());
        for (var entry : values.entrySet())
        {
            buffer.writeUtf(entry.getKey());
            buffer.writeBoolean(entry.getValue());
        }
    }

    private static Map<String, Boolean> readBooleanMap(FriendlyByteBuf buffer)
    {
        int size = buffer.readVarInt();
        Map<String, Boolean> values = new HashMap<>();
        for (int i = 0; i < size; i++)
        {
            values.put(buffer.readUtf(), buffer.readBoolean());
        }
        return values;
    }

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
