// Stand-in for Minecraft's TagManager: on (re)load, each data/<ns>/tags/<registry>/<path>.json puts the entries its
// "values" name (entry ids) in that tag of the built-in registry; the tags the host gave its vanilla entries stay.
package net.minecraft.tags;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class TagManager extends SimplePreparableReloadListener<Void> {
    @Override
    protected Void prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        return null;
    }

    @Override
    protected void apply(Void prepared, ResourceManager resourceManager, ProfilerFiller profiler) {
        BuiltInRegistries.REGISTRY.forEach(registry -> loadTags(registry, resourceManager));
    }

    private static <T> void loadTags(Registry<T> registry, ResourceManager resources) {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resources, "tags/" + registry.key().location().getPath(), new Gson(), files);
        files.forEach((tag, json) -> json.getAsJsonObject().getAsJsonArray("values").forEach(value ->
                registry.getHolder(ResourceLocation.parse(value.getAsString()))
                        .ifPresent(holder -> holder.addTag(TagKey.create(registry.key(), tag)))));
    }
}
