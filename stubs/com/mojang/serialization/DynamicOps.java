// Stand-in for Mojang's codec library DynamicOps: how to build and read values of one serialized format T.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    DataResult<Number> getNumberValue(T input);

    T createString(String value);

    DataResult<String> getStringValue(T input);

    T createBoolean(boolean value);

    DataResult<Boolean> getBooleanValue(T input);

    T createList(Stream<T> input);

    DataResult<Stream<T>> getStream(T input);

    T createMap(Stream<Pair<T, T>> map);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    DataResult<T> mergeToList(T list, T value);

    DataResult<T> mergeToMap(T map, T key, T value);

    T remove(T input, String key);

    default T emptyMap() {
        return createMap(Stream.empty());
    }

    default T emptyList() {
        return createList(Stream.empty());
    }

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default Number getNumberValue(T input, Number defaultValue) {
        return getNumberValue(input).result().orElse(defaultValue);
    }

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(entries -> {
            Map<T, T> map = new LinkedHashMap<>();
            entries.forEach(p -> map.put(p.getFirst(), p.getSecond()));
            return MapLike.forMap(map, this);
        });
    }

    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(map -> {
            T value = map.get(key);
            return value == null ? DataResult.error(() -> "No key " + key + " in " + input) : DataResult.success(value);
        });
    }

    default DataResult<T> mergeToList(T list, List<T> values) {
        DataResult<T> result = DataResult.success(list);
        for (T value : values) {
            result = result.flatMap(l -> mergeToList(l, value));
        }
        return result;
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder.MapBuilder<>(this);
    }

    /**
     * In the library convertTo has no default and each ops class supplies its own. This default
     * tries map, list, string, number and then boolean, so with JsonOps here a JSON boolean comes
     * out as the number 1 or 0, because getNumberValue accepts booleans.
     */
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        if (input == null || input.equals(empty())) {
            return outOps.empty();
        }
        DataResult<Stream<Pair<T, T>>> map = getMapValues(input);
        if (map.isSuccess()) {
            return outOps.createMap(map.getOrThrow().map(p -> Pair.of(convertTo(outOps, p.getFirst()), convertTo(outOps, p.getSecond()))));
        }
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) {
            return outOps.createList(list.getOrThrow().map(e -> convertTo(outOps, e)));
        }
        DataResult<String> string = getStringValue(input);
        if (string.isSuccess()) {
            return outOps.createString(string.getOrThrow());
        }
        DataResult<Number> number = getNumberValue(input);
        if (number.isSuccess()) {
            return outOps.createNumeric(number.getOrThrow());
        }
        DataResult<Boolean> bool = getBooleanValue(input);
        if (bool.isSuccess()) {
            return outOps.createBoolean(bool.getOrThrow());
        }
        return outOps.empty();
    }
}
