// Stand-in for NeoForge's config spec: values by dotted path with defaults and ranges, read from a night-config file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    // A value of the wrong type or out of its range keeps its default.
    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            if (raw != null && !value.accept(raw)) {
                LoggerFactory.getLogger(ModConfigSpec.class).warn(
                        "Incorrect value {} for {}, corrected to its default {}", raw, value.path, value.get());
            }
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /**
         * Dropped here; NeoForge's builder attaches comments to the next value and writes them
         * into the file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        /**
         * Ignored here; NeoForge marks the next value as needing a world restart.
         */
        public Builder worldRestart() {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name), defaultValue, min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private String key(String name) {
            return String.join(".", path) + (path.isEmpty() ? "" : ".") + name;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T extends Comparable<T>> {
        private final String path;
        private final T min;
        private final T max;
        private T value;

        ConfigValue(String path, T defaultValue, T min, T max) {
            this.path = path;
            this.value = defaultValue;
            this.min = min;
            this.max = max;
        }

        /**
         * Returns the default before any file is read, where NeoForge refuses reads before its
         * config is loaded.
         */
        public T get() {
            return value;
        }

        /**
         * Changes only the held value; NeoForge's set writes into the loaded config.
         */
        public void set(T value) {
            this.value = value;
        }

        private boolean accept(Object raw) {
            if (!value.getClass().isInstance(raw)) {
                return false;
            }
            @SuppressWarnings("unchecked")
            T candidate = (T) raw;
            if (candidate.compareTo(min) < 0 || candidate.compareTo(max) > 0) {
                return false;
            }
            value = candidate;
            return true;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, false, true);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, min, max);
        }
    }
}
