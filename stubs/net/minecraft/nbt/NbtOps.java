// Stand-in for Minecraft's NbtOps: DynamicOps over tags, so codecs can read and write NBT.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number value) {
        if (value instanceof Integer i) {
            return IntTag.valueOf(i);
        } else if (value instanceof Long l) {
            return LongTag.valueOf(l);
        } else if (value instanceof Float f) {
            return FloatTag.valueOf(f);
        } else if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        } else if (value instanceof Short s) {
            return ShortTag.valueOf(s);
        }
        // This stub keeps the boxed type: an Integer gives an IntTag, and so on. Minecraft's
        // NbtOps turns any Number into a DoubleTag here.
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag numeric ? DataResult.success(numeric.getAsNumber())
                : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? DataResult.success(string.value())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf((byte) (value ? 1 : 0));
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    /**
     * This stub always builds a ListTag, while Minecraft's NbtOps packs all-byte, all-int or
     * all-long elements into the matching array tag.
     */
    @Override
    public Tag createList(Stream<Tag> input) {
        ListTag list = new ListTag();
        input.forEach(list::add);
        return list;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof ListTag list ? DataResult.success(list.stream())
                : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach(p -> tag.put(p.getFirst().getAsString(), p.getSecond()));
        return tag;
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag tag) {
            return DataResult.success(tag.getAllKeys().stream().map(key -> Pair.of((Tag) StringTag.valueOf(key), tag.get(key))));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        if (list instanceof EndTag || list instanceof ListTag) {
            ListTag copy = list instanceof ListTag existing ? existing.copy() : new ListTag();
            copy.add(value);
            return DataResult.success(copy);
        }
        return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(key instanceof StringTag string)) {
            return DataResult.error(() -> "key is not a string: " + key, map);
        }
        if (map instanceof EndTag || map instanceof CompoundTag) {
            CompoundTag copy = map instanceof CompoundTag existing ? existing.copy() : new CompoundTag();
            copy.put(string.value(), value);
            return DataResult.success(copy);
        }
        return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
    }

    @Override
    public Tag remove(Tag input, String key) {
        if (input instanceof CompoundTag tag) {
            CompoundTag copy = tag.copy();
            copy.remove(key);
            return copy;
        }
        return input;
    }
}
