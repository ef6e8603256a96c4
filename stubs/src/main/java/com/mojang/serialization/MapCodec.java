// Stand-in for DataFixerUpper's map codec: one named field, its codec and the default for a missing value.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

public record MapCodec<A>(String name, Codec<A> codec, A defaultValue) {
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public A decode(Map<?, ?> data) {
        Object value = data.get(name);
        return value == null ? defaultValue : codec.decode(value);
    }
}
