// Stand-in for Minecraft's UUIDUtil: codecs for UUIDs (four-int array, string form, two longs on the wire).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /**
     * Encodes a UUID as a list of four ints, whereas Minecraft's codec uses an int stream, so with
     * NBT ops this yields a list tag rather than an int array tag.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(
            ints -> ints.size() == 4
                    ? DataResult.success(uuidFromIntArray(new int[] {ints.get(0), ints.get(1), ints.get(2), ints.get(3)}))
                    : DataResult.error(() -> "Input is not a list of 4 elements: " + ints),
            uuid -> {
                int[] ints = uuidToIntArray(uuid);
                return List.of(ints[0], ints[1], ints[2], ints[3]);
            });
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(text -> {
        try {
            return DataResult.success(UUID.fromString(text));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + text + ": " + e.getMessage());
        }
    }, UUID::toString);
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buf, uuid) -> {
        buf.writeLong(uuid.getMostSignificantBits());
        buf.writeLong(uuid.getLeastSignificantBits());
    }, buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }

    public static UUID uuidFromIntArray(int[] ints) {
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }
}
