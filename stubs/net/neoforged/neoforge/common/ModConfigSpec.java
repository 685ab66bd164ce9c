// Stand-in for NeoForge's ModConfigSpec: a tree of named config values built with a Builder; values hold
// their default until set.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    // All values of this spec by their dotted path, in definition order.
    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    public Optional<ConfigValue<?>> getValue(String dottedPath) {
        return Optional.ofNullable(values.get(dottedPath));
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String[] pendingComment = new String[0];
        private String pendingTranslation;

        public Builder push(String path) {
            currentPath.addAll(List.of(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " levels when only " + currentPath.size() + " exist");
            }
            for (int i = 0; i < count; i++) {
                currentPath.removeLast();
            }
            return this;
        }

        public Builder comment(String... comment) {
            pendingComment = comment.clone();
            return this;
        }

        public Builder translation(String translationKey) {
            pendingTranslation = translationKey;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, pendingComment, pendingTranslation));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(fullPath(path), defaultValue, pendingComment, pendingTranslation));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Default " + defaultValue + " of " + path + " is outside " + min + ".." + max);
            }
            return add(new IntValue(fullPath(path), defaultValue, min, max, pendingComment, pendingTranslation));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Config builder still inside " + String.join(".", currentPath));
            }
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(List.of(path.split("\\.")));
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            String key = String.join(".", value.getPath());
            if (values.containsKey(key)) {
                throw new IllegalArgumentException("Config value " + key + " is defined twice");
            }
            values.put(key, value);
            pendingComment = new String[0];
            pendingTranslation = null;
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String[] comment;
        private final String translationKey;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String[] comment, String translationKey) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.translationKey = translationKey;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            // Gives the held value at any time, the default until set; NeoForge's ConfigValue
            // instead throws when read before its config is loaded.
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T newValue) {
            // NeoForge writes the value into the loaded config and fails before one is loaded;
            // this stub only keeps it in the field.
            this.value = newValue;
        }

        public String getComment() {
            return String.join("\n", comment);
        }

        public String getTranslationKey() {
            return translationKey;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String[] comment, String translationKey) {
            super(path, defaultValue, comment, translationKey);
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String[] comment, String translationKey) {
            super(path, defaultValue, comment, translationKey);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Integer newValue) {
            // This stub clamps on set, so 15 with a range of 0..10 stores 10; NeoForge's set
            // stores the value as given and corrects out-of-range values only when the config file
            // is loaded.
            super.set(Math.clamp(newValue, min, max));
        }

        public int getAsInt() {
            return get();
        }
    }
}
