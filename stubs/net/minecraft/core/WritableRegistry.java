// Stand-in for Minecraft's WritableRegistry: a registry that accepts new entries.
package net.minecraft.core;

import java.util.Collection;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface WritableRegistry<T> extends Registry<T> {
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    void bindTags(Map<TagKey<T>, ? extends Collection<Holder<T>>> tags);
}
