// Stand-in for Mojang's codec library Codec: an Encoder and Decoder pair, with the combinators Melded and the host use.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.PrimitiveCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }

        @Override
        public String toString() {
            return "Boolean";
        }
    };

    PrimitiveCodec<Byte> BYTE = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Byte> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::byteValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Byte value) {
            return ops.createByte(value);
        }

        @Override
        public String toString() {
            return "Byte";
        }
    };

    PrimitiveCodec<Short> SHORT = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Short> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::shortValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Short value) {
            return ops.createShort(value);
        }

        @Override
        public String toString() {
            return "Short";
        }
    };

    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Integer value) {
            return ops.createInt(value);
        }

        @Override
        public String toString() {
            return "Integer";
        }
    };

    PrimitiveCodec<Long> LONG = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Long> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Long value) {
            return ops.createLong(value);
        }

        @Override
        public String toString() {
            return "Long";
        }
    };

    PrimitiveCodec<Float> FLOAT = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Float> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Float value) {
            return ops.createFloat(value);
        }

        @Override
        public String toString() {
            return "Float";
        }
    };

    PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Double> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Double value) {
            return ops.createDouble(value);
        }

        @Override
        public String toString() {
            return "Double";
        }
    };

    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }

        @Override
        public String toString() {
            return "String";
        }
    };

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return of(encoder, decoder, "Codec[" + encoder + " " + decoder + "]");
    }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder, String name) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return encoder.encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    static <A> Codec<List<A>> list(Codec<A> elementCodec) {
        return of(new Encoder<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> elements = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (A element : input) {
                    DataResult<T> result = elementCodec.encodeStart(ops, element);
                    result.error().ifPresent(e -> errors.add(e.message()));
                    result.resultOrPartial().ifPresent(elements::add);
                }
                DataResult<T> out = prefix == null || prefix.equals(ops.empty())
                        ? DataResult.success(ops.createList(elements.stream()))
                        : ops.mergeToList(prefix, elements);
                return errors.isEmpty() ? out : out.flatMap(v -> DataResult.error(() -> String.join("; ", errors), v));
            }
        }, new Decoder<>() {
            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> elements = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(element -> {
                        DataResult<A> result = elementCodec.parse(ops, element);
                        result.error().ifPresent(e -> errors.add(e.message()));
                        result.resultOrPartial().ifPresent(elements::add);
                    });
                    // The pair's second value here is the whole input, unlike the library's list
                    // codec, which returns a list of the elements that failed to decode.
                    Pair<List<A>, T> pair = Pair.of(List.copyOf(elements), input);
                    return errors.isEmpty() ? DataResult.success(pair) : DataResult.error(() -> String.join("; ", errors), pair);
                });
            }
        }, "ListCodec[" + elementCodec + "]");
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(new Encoder<>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> builder = ops.mapBuilder();
                for (Map.Entry<K, V> entry : input.entrySet()) {
                    DataResult<T> key = keyCodec.encodeStart(ops, entry.getKey());
                    DataResult<T> value = elementCodec.encodeStart(ops, entry.getValue());
                    builder.withErrorsFrom(key);
                    key.result().ifPresent(k -> builder.add(k, value));
                }
                return builder.build(prefix);
            }
        }, new Decoder<>() {
            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> map = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach(entry -> {
                        DataResult<K> key = keyCodec.parse(ops, entry.getFirst());
                        DataResult<V> value = elementCodec.parse(ops, entry.getSecond());
                        key.error().ifPresent(e -> errors.add(e.message()));
                        value.error().ifPresent(e -> errors.add(e.message()));
                        if (key.isSuccess() && value.isSuccess()) {
                            map.put(key.getOrThrow(), value.getOrThrow());
                        }
                    });
                    // Map.copyOf has no fixed iteration order, so the input's entry order that the
                    // LinkedHashMap kept is lost here, unlike the library, whose decoded map keeps
                    // entry order.
                    Pair<Map<K, V>, T> pair = Pair.of(Map.copyOf(map), input);
                    return errors.isEmpty() ? DataResult.success(pair) : DataResult.error(() -> String.join("; ", errors), pair);
                });
            }
        }, "UnboundedMapCodec[" + keyCodec + " -> " + elementCodec + "]");
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return of(new Encoder<>() {
            @Override
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(f -> first.encode(f, ops, prefix), s -> second.encode(s, ops, prefix));
            }
        }, new Decoder<>() {
            @Override
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<Either<F, S>, T>> left = first.decode(ops, input).map(p -> p.mapFirst(Either::left));
                if (left.isSuccess()) {
                    return left;
                }
                DataResult<Pair<Either<F, S>, T>> right = second.decode(ops, input).map(p -> p.mapFirst(Either::right));
                if (right.isSuccess()) {
                    return right;
                }
                // When both codecs fail, this stub returns an error with no partial value, unlike
                // the library, which passes on a failed branch's own result, so a partial value
                // can survive.
                return DataResult.error(() -> "Failed to parse either. First: " + left.error().get().message()
                        + "; Second: " + right.error().get().message());
            }
        }, "Either[" + first + ", " + second + "]");
    }

    static <T> Codec<T> withAlternative(Codec<T> primary, Codec<? extends T> alternative) {
        return either(primary, alternative).xmap(e -> Either.unwrap(e), Either::left);
    }

    static <A> Codec<A> unit(A value) {
        return MapCodec.unit(value).codec();
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        return new Codec<>() {
            private Codec<A> codec;

            private Codec<A> get() {
                if (codec == null) {
                    codec = supplier.get();
                }
                return codec;
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return get().encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return get().decode(ops, input);
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static <E> Codec<E> stringResolver(Function<E, String> toString, Function<String, E> fromString) {
        return STRING.flatXmap(
                name -> Optional.ofNullable(fromString.apply(name)).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown element name: " + name)),
                value -> Optional.ofNullable(toString.apply(value)).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Element with unknown name: " + value)));
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).<A>map(a -> a).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).<S>map(s -> s).map(s -> Pair.of(s, p.getSecond())));
            }

            @Override
            public String toString() {
                return self + "[xmapped]";
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    default Codec<A> orElse(A value) {
        Codec<A> self = this;
        return of(self, new Decoder<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<A, T>> result = self.decode(ops, input);
                return result.isSuccess() ? result : DataResult.success(Pair.of(value, input));
            }
        }, self + "[orElse]");
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                return self.parse(ops, value);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, self.encodeStart(ops, input));
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + self + "]";
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return self.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, self.encodeStart(ops, input.get())) : prefix;
            }

            @Override
            public String toString() {
                return "OptionalField[" + name + ": " + self + "]";
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatchMap(typeKey, type, codec).codec();
    }

    @SuppressWarnings("unchecked")
    default <E> MapCodec<E> dispatchMap(String typeKey, Function<? super E, ? extends A> type,
                                        Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) {
                T typeValue = input.get(typeKey);
                if (typeValue == null) {
                    return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
                }
                return self.parse(ops, typeValue).flatMap(k -> ((MapCodec<E>) codec.apply(k)).decode(ops, input));
            }

            @Override
            public <T> RecordBuilder<T> encode(E input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                A k = type.apply(input);
                prefix.add(typeKey, self.encodeStart(ops, k));
                return ((MapCodec<E>) codec.apply(k)).encode(input, ops, prefix);
            }

            @Override
            public String toString() {
                return "Dispatch[" + self + "]";
            }
        };
    }
}
