// Stand-in for Minecraft's IntrinsicHolderTagsProvider: collects the entries added to each tag and, when run, writes
// each tag as data/<namespace>/tags/<registry>/<path>.json.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public abstract class IntrinsicHolderTagsProvider<T> implements DataProvider {
    protected final PackOutput output;
    protected final CompletableFuture<HolderLookup.Provider> lookupProvider;
    protected final Map<TagKey<T>, List<T>> builders = new LinkedHashMap<>();
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final Function<T, ResourceKey<T>> keyExtractor;

    protected IntrinsicHolderTagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
            CompletableFuture<HolderLookup.Provider> lookupProvider, Function<T, ResourceKey<T>> keyExtractor) {
        this.output = output;
        this.registryKey = registryKey;
        this.lookupProvider = lookupProvider;
        this.keyExtractor = keyExtractor;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected IntrinsicTagAppender<T> tag(TagKey<T> tag) {
        return new IntrinsicTagAppender<>(builders.computeIfAbsent(tag, key -> new ArrayList<>()));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        builders.clear();
        addTags(lookupProvider.join());
        // Uses the registry path alone. The game's provider also puts the registry's namespace in
        // the folder for registries outside the minecraft namespace.
        PackOutput.PathProvider tags = output.createPathProvider(PackOutput.Target.DATA_PACK, "tags/" + registryKey.location().getPath());
        // No check that each entry exists in the registry. The game's provider fails the run when
        // a tag refers to missing elements.
        return CompletableFuture.allOf(builders.entrySet().stream().map(tag -> {
            JsonArray values = new JsonArray();
            tag.getValue().forEach(value -> values.add(keyExtractor.apply(value).location().toString()));
            JsonObject json = new JsonObject();
            json.add("values", values);
            return DataProvider.saveStable(cache, json, tags.json(tag.getKey().location()));
        }).toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Tags for " + registryKey.location();
    }

    public static class IntrinsicTagAppender<T> {
        private final List<T> entries;

        protected IntrinsicTagAppender(List<T> entries) {
            this.entries = entries;
        }

        @SafeVarargs
        public final IntrinsicTagAppender<T> add(T... values) {
            Collections.addAll(entries, values);
            return this;
        }
    }
}
