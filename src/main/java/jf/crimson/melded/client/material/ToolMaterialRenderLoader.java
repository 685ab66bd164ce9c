/*
 * On each resource reload, reads every JSON file under melded/materials, builds a
 * ToolMaterialRenderInfo from each one, and swaps the whole set into ToolMaterialRenderRegistry.
 * discover runs the same parse on any resource manager you pass it, without touching the registry.
 * A file that fails to parse is logged and skipped, so one bad file does not drop the others.
 */
package jf.crimson.melded.client.material;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/** Reads shallow client render definitions from {@code assets/<namespace>/melded/materials}. */
public final class ToolMaterialRenderLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIRECTORY = "melded/materials";

    public ToolMaterialRenderLoader() {
        // The superclass scans DIRECTORY across all namespaces and passes apply a map keyed by
        // namespace plus the path inside the directory, with .json removed.
        super(GSON, DIRECTORY);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, ToolMaterialRenderInfo> loaded = parse(files);
        // The previous snapshot is replaced entirely, so a file removed from the packs also
        // disappears from the registry.
        ToolMaterialRenderRegistry.replaceAll(loaded);
        LOGGER.info("Loaded {} Melded tool material render definitions", loaded.size());
    }

    /** Scans and parses the material definitions directly from the given resource manager. */
    public static Map<ResourceLocation, ToolMaterialRenderInfo> discover(ResourceManager resourceManager) {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        // scanDirectory is the superclass's own static helper, so the keys here match the ones
        // apply receives.
        scanDirectory(resourceManager, DIRECTORY, GSON, files);
        return parse(files);
    }

    private static Map<ResourceLocation, ToolMaterialRenderInfo> parse(Map<ResourceLocation, JsonElement> files) {
        Map<ResourceLocation, ToolMaterialRenderInfo> loaded = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                // getAsJsonObject throws when the file is not a JSON object, and the catch below
                // handles that.
                JsonObject json = entry.getValue().getAsJsonObject();
                if (!json.has("palette")) {
                    throw new IllegalArgumentException("Missing required field 'palette'");
                }
                // A malformed palette location throws here, which skips only this entry.
                ResourceLocation palette = ResourceLocation.parse(json.get("palette").getAsString());
                // The default key is built from the file's id: melded:iron gives
                // material.melded.iron, and a subfolder path such as tools/iron stays inside the
                // key.
                String translationKey = json.has("translation_key")
                        ? json.get("translation_key").getAsString()
                        : "material." + entry.getKey().getNamespace() + "." + entry.getKey().getPath();
                loaded.put(entry.getKey(), new ToolMaterialRenderInfo(palette, translationKey));
            } catch (Exception exception) {
                LOGGER.error("Failed to load Melded tool material {}", entry.getKey(), exception);
            }
        }
        return loaded;
    }
}
