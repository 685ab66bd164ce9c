// Stand-in for Minecraft's MappedRegistry: insertion-ordered maps of ids, keys and holders.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // There is no frozen check here, so entries can be added at any time. Minecraft's
        // MappedRegistry throws once the registry is frozen.
        if (byLocation.containsKey(entryKey.location())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.location());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        byLocation.put(entryKey.location(), holder);
        byValue.put(value, holder);
        byId.add(holder);
        return holder;
    }

    @Override
    public void bindTags(Map<TagKey<T>, ? extends Collection<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, List<TagKey<T>>> perHolder = new IdentityHashMap<>();
        tags.clear();
        newTags.forEach((tag, holders) -> {
            tags.put(tag, List.copyOf(holders));
            for (Holder<T> holder : holders) {
                if (holder instanceof Holder.Reference<T> reference) {
                    perHolder.computeIfAbsent(reference, r -> new ArrayList<>()).add(tag);
                }
            }
        });
        for (Holder.Reference<T> holder : byId) {
            holder.bindTags(perHolder.getOrDefault(holder, List.of()));
        }
    }

    @Override
    public T get(ResourceLocation location) {
        Holder.Reference<T> holder = location == null ? null : byLocation.get(location);
        return holder == null ? null : holder.value();
    }

    @Override
    public T get(ResourceKey<T> entryKey) {
        return entryKey == null ? null : get(entryKey.location());
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public int getId(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? -1 : byId.indexOf(holder);
    }

    @Override
    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Override
    public int size() {
        return byId.size();
    }

    @Override
    public boolean containsKey(ResourceLocation location) {
        return byLocation.containsKey(location);
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return byLocation.containsKey(entryKey.location());
    }

    @Override
    public Set<ResourceLocation> keySet() {
        // Returns a snapshot copy. Minecraft wraps the live key set, so later registrations show
        // through there but not here.
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        for (Holder.Reference<T> holder : byId) {
            entries.put(holder.key(), holder.value());
        }
        return Collections.unmodifiableSet(entries.entrySet());
    }

    @Override
    public Stream<T> stream() {
        return byId.stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().collect(Collectors.toList()).iterator();
    }

    @Override
    public Optional<T> getOptional(ResourceLocation location) {
        return Optional.ofNullable(get(location));
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation location) {
        return Optional.ofNullable(byLocation.get(location));
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return getHolder(entryKey.location());
    }

    @Override
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entryKey) {
        return getHolder(entryKey).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + entryKey));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        return List.copyOf(byId).stream();
    }

    @Override
    public Stream<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        // A tag never passed to bindTags falls back to scanning each holder's own tags. Minecraft
        // returns an empty result for an unbound tag.
        if (tags.containsKey(tag)) {
            return tags.get(tag).stream();
        }
        // Memberships given where the entries were created (Holder.Reference.addTag).
        return List.<Holder<T>>copyOf(byId).stream().filter(holder -> holder.is(tag));
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
