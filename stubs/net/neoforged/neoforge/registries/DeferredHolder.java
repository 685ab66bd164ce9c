// Stand-in for NeoForge's DeferredHolder: a Holder named by a key whose value comes from the registry once the
// entry has been registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation name) {
        return create(ResourceKey.create(registryKey, name));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value();
    }

    @Override
    public R value() {
        bind(true);
        return holder.value();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    // Looks the entry up in its registry (a registry of BuiltInRegistries.REGISTRY).
    @SuppressWarnings("unchecked")
    protected final void bind(boolean throwOnMissing) {
        if (holder != null) {
            return;
        }
        Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
        if (registry != null) {
            holder = registry.getHolder(key).orElse(null);
        }
        // An entry missing from its registry throws IllegalStateException here, whereas NeoForge
        // throws only for a missing registry, and its value() then fails with a
        // NullPointerException.
        if (holder == null && throwOnMissing) {
            throw new IllegalStateException("Registry entry not present: " + key.location());
        }
    }

    @Override
    public boolean isBound() {
        bind(false);
        return holder != null && holder.isBound();
    }

    @Override
    public boolean is(ResourceLocation location) {
        return key.location().equals(location);
    }

    @Override
    public boolean is(ResourceKey<R> otherKey) {
        return key == otherKey;
    }

    @Override
    public boolean is(TagKey<R> tag) {
        bind(false);
        return holder != null && holder.is(tag);
    }

    @Override
    public Stream<TagKey<R>> tags() {
        bind(false);
        return holder == null ? Stream.empty() : holder.tags();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Holder<?> h && h.unwrapKey().map(k -> k == key).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
