// Stand-in for DataFixerUpper's record codec builder: a codec made of named fields read by getters and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void encode(O value, Map<String, Object> data) {
        data.put(field.name(), field.codec().encode(getter.apply(value)));
    }

    public static final class Instance<O> {
        /**
         * Only the five-field group exists here; DataFixerUpper offers groups of one to sixteen
         * fields.
         */
        public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(
                RecordCodecBuilder<O, T1> f1,
                RecordCodecBuilder<O, T2> f2,
                RecordCodecBuilder<O, T3> f3,
                RecordCodecBuilder<O, T4> f4,
                RecordCodecBuilder<O, T5> f5
        ) {
            return new P5<>(f1, f2, f3, f4, f5);
        }
    }

    public interface Function5<T1, T2, T3, T4, T5, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }

    public record P5<O, T1, T2, T3, T4, T5>(
            RecordCodecBuilder<O, T1> f1,
            RecordCodecBuilder<O, T2> f2,
            RecordCodecBuilder<O, T3> f3,
            RecordCodecBuilder<O, T4> f4,
            RecordCodecBuilder<O, T5> f5
    ) {
        public Codec<O> apply(Instance<O> instance, Function5<T1, T2, T3, T4, T5, O> constructor) {
            return new Codec<>() {
                @Override
                public Object encode(O value) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    for (RecordCodecBuilder<O, ?> field : List.of(f1, f2, f3, f4, f5)) {
                        field.encode(value, data);
                    }
                    return data;
                }

                @Override
                public O decode(Object data) {
                    // Data that is not a map throws ClassCastException here, where DataFixerUpper
                    // reports an error result.
                    Map<?, ?> map = (Map<?, ?>) data;
                    return constructor.apply(f1.field.decode(map), f2.field.decode(map), f3.field.decode(map),
                            f4.field.decode(map), f5.field.decode(map));
                }
            };
        }
    }
}
