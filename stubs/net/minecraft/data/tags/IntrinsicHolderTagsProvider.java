// Stand-in for Minecraft's IntrinsicHolderTagsProvider: collects the entries added to each tag (datagen).
package net.minecraft.data.tags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;

public abstract class IntrinsicHolderTagsProvider<T> {
    protected final PackOutput output;
    protected final CompletableFuture<HolderLookup.Provider> lookupProvider;
    protected final Map<TagKey<T>, List<T>> builders = new LinkedHashMap<>();

    protected IntrinsicHolderTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        this.output = output;
        this.lookupProvider = lookupProvider;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected IntrinsicTagAppender<T> tag(TagKey<T> tag) {
        return new IntrinsicTagAppender<>(builders.computeIfAbsent(tag, key -> new ArrayList<>()));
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
