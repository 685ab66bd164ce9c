// Stand-in for Mojang's codec library RecordCodecBuilder: builds a record codec from fields with getters.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<O, F> getter;
    private final PartDecoder<F> decoder;
    private final PartEncoder<O> encoder;

    private RecordCodecBuilder(Function<O, F> getter, PartDecoder<F> decoder, PartEncoder<O> encoder) {
        this.getter = getter;
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, new PartDecoder<>() {
            @Override
            public <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input) {
                return codec.decode(ops, input);
            }
        }, new PartEncoder<>() {
            @Override
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return codec.encode(getter.apply(input), ops, prefix);
            }
        });
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, String name, Codec<F> fieldCodec) {
        return of(getter, fieldCodec.fieldOf(name));
    }

    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(o -> value, new PartDecoder<>() {
            @Override
            public <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(value);
            }
        }, new PartEncoder<>() {
            @Override
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix;
            }
        });
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> built = unbox(builder.apply(instance()));
        return new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                return built.decoder.decode(ops, input);
            }

            @Override
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return built.encoder.encode(input, ops, prefix);
            }

            @Override
            public String toString() {
                return "RecordCodec";
            }
        };
    }

    public Function<O, F> getter() {
        return getter;
    }

    private interface PartDecoder<F> {
        <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input);
    }

    private interface PartEncoder<O> {
        <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix);
    }

    public static final class Mu<O> implements K1 {
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance<O>> {
        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6) {
            return new Products.P6<>(t1, t2, t3, t4, t5, t6);
        }

        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7) {
            return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8) {
            return new Products.P8<>(t1, t2, t3, t4, t5, t6, t7, t8);
        }

        /**
         * This stub declares group for one to eight fields and for ten, with none for nine or
         * above ten; the library's Instance has group for every count from one to sixteen.
         */
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> Products.P10<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9, App<RecordCodecBuilder.Mu<O>, T10> t10) {
            return new Products.P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10);
        }

        public <A> App<Mu<O>, A> stable(A value) {
            return RecordCodecBuilder.point(value);
        }

        @Override
        public <A> App<Mu<O>, A> point(A value) {
            return RecordCodecBuilder.point(value);
        }

        @Override
        public <R> App<Mu<O>, R> combine(List<App<Mu<O>, ?>> parts, Function<List<Object>, R> function) {
            List<RecordCodecBuilder<O, ?>> builders = new ArrayList<>();
            for (App<Mu<O>, ?> part : parts) {
                builders.add((RecordCodecBuilder<O, ?>) part);
            }
            return new RecordCodecBuilder<O, R>(o -> {
                throw new UnsupportedOperationException("combined record field has no getter");
            }, new PartDecoder<>() {
                @Override
                public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                    List<Object> values = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (RecordCodecBuilder<O, ?> builder : builders) {
                        DataResult<?> result = builder.decoder.decode(ops, input);
                        result.error().ifPresent(e -> errors.add(e.message()));
                        values.add(result.result().orElse(null));
                    }
                    // Any failed field here makes the whole decode an error with no partial value,
                    // and the combining function is not called; the library combines field results
                    // as DataResults, which can carry a partial record when every field still
                    // gives one.
                    if (!errors.isEmpty()) {
                        return DataResult.error(() -> String.join("; ", errors));
                    }
                    return DataResult.success(function.apply(values));
                }
            }, new PartEncoder<>() {
                @Override
                public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                    RecordBuilder<T> out = prefix;
                    for (RecordCodecBuilder<O, ?> builder : builders) {
                        out = builder.encoder.encode(input, ops, out);
                    }
                    return out;
                }
            });
        }
    }
}
