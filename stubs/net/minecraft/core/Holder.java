// Stand-in for Minecraft's Holder: a value that may carry its registry key and tags.
package net.minecraft.core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean isBound();

    boolean is(ResourceLocation location);

    boolean is(ResourceKey<T> key);

    boolean is(TagKey<T> tag);

    Stream<TagKey<T>> tags();

    default boolean is(Holder<T> other) {
        return this == other || unwrapKey().isPresent() && unwrapKey().equals(other.unwrapKey());
    }

    Optional<ResourceKey<T>> unwrapKey();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean isBound() {
            return true;
        }

        @Override
        public boolean is(ResourceLocation location) {
            return false;
        }

        @Override
        public boolean is(ResourceKey<T> key) {
            return false;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return Stream.empty();
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            }
            return value;
        }

        public void bindValue(T value) {
            this.value = value;
        }

        public void bindTags(Collection<TagKey<T>> newTags) {
            tags.clear();
            tags.addAll(newTags);
        }

        /**
         * Minecraft's Reference has no addTag; its tags change only through bindTags.
         */
        public void addTag(TagKey<T> tag) {
            tags.add(tag);
        }

        @Override
        public boolean isBound() {
            return value != null;
        }

        @Override
        public boolean is(ResourceLocation location) {
            return key.location().equals(location);
        }

        @Override
        public boolean is(ResourceKey<T> otherKey) {
            return key == otherKey;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
