/*
 * Loads tool definitions from every JSON file in the "melded/tools" data directory on each
 * resource reload and parses each file into a ToolDefinition. The whole set is then published at
 * once through ToolDefinitionRegistry.replaceAll. The raw JSON of each accepted file is also kept
 * in one object keyed by tool id. writeNetwork hands that object out as a string, and readNetwork
 * rebuilds the registry from such a string. Both apply and readNetwork end the same way: they
 * replace the registry, store the payload string and call ToolStatsGeneration.increment(). A file
 * or entry that fails to parse is logged and skipped, and the rest still load.
 */
package jf.crimson.melded.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import jf.crimson.melded.tool.stats.ToolStatsGeneration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * Loads tool definitions from JSON files in data/melded/tools/*.json
 */
public final class ToolDefinitionDataLoader extends SimpleJsonResourceReloadListener
{
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Holds the serialized payload for writeNetwork. It starts as an empty JSON object, so a sync
     * before any load sends no definitions. It is volatile so a string stored by a reload on one
     * thread is visible to a sender on another.
     */
    private static volatile String networkJson = "{}";

    public ToolDefinitionDataLoader()
    {
        // The directory passed here selects which data files reach apply, and the map keys apply
        // receives are the ids those files resolve to.
        super(GSON, "melded/tools");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler)
    {
        // Results go into a fresh map that is swapped in only after the loop, so registry readers
        // never see a partly loaded set.
        Map<ResourceLocation, ToolDefinition> definitions = new HashMap<>();
        JsonObject networkObject = new JsonObject();

        for (var entry : files.entrySet())
        {
            try
            {
                // A file whose root is not a JSON object throws here and falls into the catch
                // below.
                JsonObject json = entry.getValue().getAsJsonObject();
                definitions.put(entry.getKey(), parseDefinition(json));
                // This runs only after parseDefinition succeeds, so the network payload holds
                // exactly the definitions accepted locally. The deep copy keeps the stored tree
                // separate from the element the reload handed in.
                networkObject.add(entry.getKey().toString(), json.deepCopy());
            }
            catch (Exception e)
            {
                LOGGER.error("Failed to load Melded tool definition {}", entry.getKey(), e);
            }
        }

        // The whole map is replaced even when it is empty, so a definition dropped from the data
        // packs disappears from the registry.
        ToolDefinitionRegistry.replaceAll(definitions);
        // The payload is serialized once per reload, so each writeNetwork call only returns the
        // cached string.
        networkJson = GSON.toJson(networkObject);
        ToolStatsGeneration.increment();
        LOGGER.info("Loaded {} Melded tool definitions", definitions.size());
    }

    /**
     * Returns the serialized JSON of the current tool definitions for network sync.
     */
    public static String writeNetwork()
    {
        return networkJson;
    }

    /**
     * Reads a synchronized tool definition payload into the registry.
     */
    public static void readNetwork(String json)
    {
        // A malformed string or a non-object root throws out of this method before the registry is
        // touched, so the previous definitions stay in place.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        Map<ResourceLocation, ToolDefinition> definitions = new HashMap<>();
        for (var entry : root.entrySet())
        {
            // Keys that do not parse as resource locations are skipped without any log entry.
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            if (id == null)
            {
                continue;
            }

            try
            {
                definitions.put(id, parseDefinition(entry.getValue().getAsJsonObject()));
            }
            catch (Exception e)
            {
                LOGGER.error("Failed to load synchronized Melded tool definition {}", id, e);
            }
        }

        ToolDefinitionRegistry.replaceAll(definitions);
        // The received string is stored unchanged, including any entries that failed to parse. A
        // later writeNetwork therefore passes the same payload on.
        networkJson = json;
        ToolStatsGeneration.increment();
        LOGGER.info("Loaded {} synchronized Melded tool definitions", definitions.size());
    }

    private static ToolDefinition parseDefinition(JsonObject json)
    {
        // An absent "part_counts" gives null and the named error below. A value that is present
        // but not an object throws from the Gson cast instead.
        JsonObject partCounts = json.getAsJsonObject("part_counts");
        if (partCounts == null)
        {
            throw new IllegalArgumentException("Missing required object 'part_counts'");
        }

        // Arguments follow ToolDefinition's constructor order. Only base_enchant_effectiveness may
        // be omitted, and it then defaults to 0.5. For example, a file with part_counts {head: 2,
        // special: 1, handle: 1} and the other required fields but no effectiveness loads with
        // 0.5.
        return new ToolDefinition(
            new ToolPartCosts(
                readCount(partCounts, "head"),
                readCount(partCounts, "special"),
                readCount(partCounts, "handle")
            ),
            readRequiredDouble(json, "base_attack_damage"),
            readRequiredDouble(json, "base_attack_speed"),
            readRequiredBoolean(json, "uses_mining_stats"),
            readRequiredDouble(json, "base_mining_speed"),
            readRequiredDouble(json, "base_reach"),
            readRequiredInt(json, "base_enchantability"),
            readOptionalDouble(json, "base_enchant_effectiveness", 0.5),
            readRequiredDouble(json, "base_crit_chance")
        );
    }

    private static boolean readRequiredBoolean(JsonObject json, String key)
    {
        // The has check yields a clear "missing" message. A key that is present with an
        // unconvertible value throws from the Gson accessor instead, and the per-file catch
        // handles both cases the same way.
        if (!json.has(key))
        {
            throw new IllegalArgumentException("Missing required boolean '" + key + "'");
        }
        return json.get(key).getAsBoolean();
    }

    private static double readRequiredDouble(JsonObject json, String key)
    {
        if (!json.has(key))
        {
            throw new IllegalArgumentException("Missing required number '" + key + "'");
        }
        return json.get(key).getAsDouble();
    }

    private static double readOptionalDouble(JsonObject json, String key, double fallback)
    {
        return json.has(key) ? json.get(key).getAsDouble() : fallback;
    }

    private static int readRequiredInt(JsonObject json, String key)
    {
        if (!json.has(key))
        {
            throw new IllegalArgumentException("Missing required integer '" + key + "'");
        }
        return json.get(key).getAsInt();
    }

    private static int readCount(JsonObject json, String key)
    {
        if (!json.has(key))
        {
            throw new IllegalArgumentException("Missing part count '" + key + "'");
        }

        int value = json.get(key).getAsInt();
        // Negatives are rejected here with the key named, for example "Part count 'head' cannot be
        // negative" for head = -1, before ToolPartCosts would reject them with a generic message.
        if (value < 0)
        {
            throw new IllegalArgumentException("Part count '" + key + "' cannot be negative");
        }
        return value;
    }
}
