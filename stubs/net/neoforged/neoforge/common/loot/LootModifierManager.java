// Stand-in for NeoForge's LootModifierManager: on (re)load reads the list data/neoforge/loot_modifiers/
// global_loot_modifiers.json ({"replace", "entries"}, merged over the packs in order) and decodes each listed
// data/<ns>/loot_modifiers/<path>.json through IGlobalLootModifier.DIRECT_CODEC.
package net.neoforged.neoforge.common.loot;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LootModifierManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(LootModifierManager.class);
    private static final ResourceLocation LIST = ResourceLocation.fromNamespaceAndPath("neoforge", "loot_modifiers/global_loot_modifiers.json");
    private Map<ResourceLocation, IGlobalLootModifier> modifiers = Map.of();

    public LootModifierManager() {
        super(new Gson(), "loot_modifiers");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Set<ResourceLocation> entries = new LinkedHashSet<>();
        for (Resource list : resourceManager.getResourceStack(LIST)) {
            try (Reader reader = list.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    entries.clear();
                }
                // A repeated id keeps its first place in this order; NeoForge moves it to the end.
                json.getAsJsonArray("entries").forEach(entry -> entries.add(ResourceLocation.parse(entry.getAsString())));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read global loot modifier list from {}", list.sourcePackId(), e);
            }
        }
        Map<ResourceLocation, IGlobalLootModifier> loaded = new LinkedHashMap<>();
        for (ResourceLocation id : entries) {
            JsonElement json = files.get(id);
            if (json == null) {
                LOGGER.error("Global loot modifier {} is listed but has no file", id);
                continue;
            }
            IGlobalLootModifier.DIRECT_CODEC.parse(JsonOps.INSTANCE, json)
                    .ifSuccess(modifier -> loaded.put(id, modifier))
                    .ifError(error -> LOGGER.error("Couldn't parse loot modifier {}: {}", id, error.message()));
        }
        modifiers = loaded;
        LOGGER.info("Loaded {} global loot modifiers", modifiers.size());
    }

    public List<IGlobalLootModifier> getAllLootMods() {
        return new ArrayList<>(modifiers.values());
    }
}
