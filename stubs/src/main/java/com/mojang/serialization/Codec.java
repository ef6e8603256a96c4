// Stand-in for DataFixerUpper's codec: turns a value into plain data (maps, numbers, booleans) and back.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(Boolean.class::cast);
    Codec<Long> LONG = of(data -> ((Number) data).longValue());
    Codec<Integer> INT = of(data -> ((Number) data).intValue());
    Codec<Double> DOUBLE = of(data -> ((Number) data).doubleValue());

    Object encode(A value);

    A decode(Object data);

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, defaultValue);
    }

    /**
     * Encodes values unchanged; a wrong type throws here, where DataFixerUpper returns an error
     * result.
     */
    private static <A> Codec<A> of(Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return value;
            }

            @Override
            public A decode(Object data) {
                return decoder.apply(data);
            }
        };
    }
}
