// Stand-in for Minecraft's Registry: id <-> value lookups over registered holders.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");

    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation location);

    T get(ResourceKey<T> key);

    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(T value);

    T byId(int id);

    int size();

    boolean containsKey(ResourceLocation location);

    boolean containsKey(ResourceKey<T> key);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Stream<T> stream();

    Optional<T> getOptional(ResourceLocation location);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation location);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key);

    Holder<T> wrapAsHolder(T value);

    Stream<Holder.Reference<T>> holders();

    Stream<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    /**
     * A new named set is made on every call here, whereas Minecraft's registries keep one named
     * set per tag and return that same set each time.
     */
    default HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) {
        return new HolderSet.Named<>(this, tag);
    }

    default HolderLookup.RegistryLookup<T> asLookup() {
        Registry<T> registry = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() {
                return registry.key();
            }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
                return registry.getHolder(key);
            }

            @Override
            public Stream<Holder.Reference<T>> listElements() {
                return registry.holders();
            }
        };
    }

    default Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                location -> {
                    T value = get(location);
                    return value != null ? DataResult.success(value)
                            : DataResult.error(() -> "Unknown registry key in " + key() + ": " + location);
                },
                value -> {
                    ResourceLocation location = getKey(value);
                    return location != null ? DataResult.success(location)
                            : DataResult.error(() -> "Unknown registry element in " + key() + ": " + value);
                });
    }

    default Codec<Holder<T>> holderByNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                location -> getHolder(location).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key() + ": " + location)),
                holder -> holder.unwrapKey().<DataResult<ResourceLocation>>map(k -> DataResult.success(k.location()))
                        .orElseGet(() -> DataResult.error(() -> "Unregistered holder in " + key() + ": " + holder)));
    }

    static <V, T extends V> T register(Registry<V> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation location, T value) {
        return register(registry, ResourceKey.create(registry.key(), location), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((WritableRegistry<V>) registry).register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return ((WritableRegistry<T>) registry).register(key, value);
    }
}
