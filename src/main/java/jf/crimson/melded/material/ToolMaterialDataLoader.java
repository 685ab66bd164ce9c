/*
 * Loads material definitions from datapack JSON on each resource reload and swaps the whole set
 * into ToolMaterialRegistry at once. Ids named in blacklist files are dropped, and ids named in
 * whitelist files are forced to requires_unlock false. Each remaining object is parsed into a
 * ToolMaterialDefinition. Alongside, one JSON object keyed by material id collects the source JSON
 * of every material that parsed, including the whitelist edit, and is cached as a string for
 * writeNetwork. readNetwork feeds that string back through the same parser without checking
 * special modifiers against SpecialModifierRegistry. Both paths replace the registry first and
 * then bump ToolStatsGeneration; a material that fails to parse is logged and skipped.
 */
package jf.crimson.melded.material;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;
import jf.crimson.melded.tool.stats.ToolStatsGeneration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Loads material JSONs from {@code data/<namespace>/melded/materials/<name>.json}.
 */
public final class ToolMaterialDataLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Passed to the superclass to read the files and reused to turn the collected JSON into the
     * network string.
     */
    private static final Gson GSON = new GsonBuilder().create();

    // Serialised material JSON for network sync.
    private static volatile String networkJson = "{}";

    public ToolMaterialDataLoader() {
        // The superclass scans this directory and keys each parsed file by namespace and path
        // without the extension; the class comment gives the layout.
        super(GSON, "melded/materials");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Insertion order follows the file map and is kept by the registry, and findForPart
        // returns the first match in that order.
        Map<ResourceLocation, ToolMaterialDefinition> loaded = new LinkedHashMap<>();
        // Both lists are re-read on every reload and hold material ids, not file paths.
        Set<ResourceLocation> blacklisted = loadMaterialIdSet(resourceManager, "melded/material_blacklist");
        Set<ResourceLocation> whitelisted = loadMaterialIdSet(resourceManager, "melded/material_whitelist");
        JsonObject serialized = new JsonObject();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                ResourceLocation materialId = entry.getKey();
                // A blacklisted id is left out of both the registry and the network JSON.
                if (blacklisted.contains(materialId)) {
                    continue;
                }

                // Copied so the whitelist edit does not change the element map owned by the
                // superclass.
                JsonObject json = entry.getValue().getAsJsonObject().deepCopy();
                if (whitelisted.contains(materialId)) {
                    // Overrides whatever requires_unlock the file set. Because this edited object
                    // is what gets serialized, the receiving side sees the same false value.
                    json.addProperty("requires_unlock", false);
                }
                // Server-side loading checks that the special modifier is registered in
                // SpecialModifierRegistry.
                loaded.put(materialId, parseDefinition(json, true));
                // Added only after parsing succeeds, so the network JSON holds exactly the loaded
                // materials. The second copy keeps the serialized tree apart from the object just
                // parsed.
                serialized.add(materialId.toString(), json.deepCopy());
            } catch (Exception exception) {
                LOGGER.error("Failed to load Melded material {}", entry.getKey(), exception);
            }
        }
        // Replaced only after the loop, so the registry never holds a partly loaded set.
        ToolMaterialRegistry.replaceAll(loaded);
        networkJson = GSON.toJson(serialized);
        // Incremented after replaceAll, so the counter moves once per completed reload.
        ToolStatsGeneration.increment();
        LOGGER.info("Loaded {} Melded gameplay materials", loaded.size());
    }

    /**
     * Merges ids from every .json under the directory, across all namespaces. Each file must be an
     * object such as {"materials":["foo:iron"]}. A bad file is logged and its remaining entries
     * are dropped, but ids added from earlier entries of the same file before the throw stay in
     * the set.
     */
    private static Set<ResourceLocation> loadMaterialIdSet(ResourceManager resourceManager, String directory) {
        Set<ResourceLocation> materialIds = new HashSet<>();
        Map<ResourceLocation, Resource> resources = resourceManager.listResources(directory,
                id -> id.getPath().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            try (Reader reader = entry.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonElement materialsElement = json.get("materials");
                if (materialsElement == null || !materialsElement.isJsonArray()) {
                    throw new IllegalArgumentException("Missing required array 'materials'");
                }
                for (JsonElement materialElement : materialsElement.getAsJsonArray()) {
                    if (!materialElement.isJsonPrimitive()
                            || !materialElement.getAsJsonPrimitive().isString()) {
                        throw new IllegalArgumentException("Material entries must be resource-location strings");
                    }
                    // tryParse gives null for a malformed id instead of throwing, so the null
                    // check below turns that into an error for this file.
                    ResourceLocation materialId = ResourceLocation.tryParse(materialElement.getAsString());
                    if (materialId == null) {
                        throw new IllegalArgumentException("Invalid material id: " + materialElement.getAsString());
                    }
                    materialIds.add(materialId);
                }
            } catch (Exception exception) {
                LOGGER.error("Failed to load Melded material list {}", entry.getKey(), exception);
            }
        }
        // Immutable snapshot; with no list files it is an empty set, so nothing is blocked or
        // forced.
        return Set.copyOf(materialIds);
    }

    /** Returns the cached material JSON for network transmission. */
    public static String writeNetwork() {
        // Returns the string built at the last load, without serializing again on each call.
        return networkJson;
    }

    /** Loads materials from the network-transmitted JSON. */
    public static void readNetwork(String serialized) {
        // A malformed string or a non-object root throws here, outside any catch, so the registry
        // and cached string stay unchanged.
        JsonObject root = JsonParser.parseString(serialized).getAsJsonObject();
        Map<ResourceLocation, ToolMaterialDefinition> loaded = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            if (id == null) {
                // Keys that do not parse as ids are skipped without logging.
                continue;
            }
            try {
                // false skips the SpecialModifierRegistry lookup, while every other rule still
                // applies.
                loaded.put(id, parseDefinition(entry.getValue().getAsJsonObject(), false));
            } catch (Exception exception) {
                LOGGER.error("Failed to load synchronized Melded material {}", id, exception);
            }
        }
        ToolMaterialRegistry.replaceAll(loaded);
        // Stores the received text as-is, so writeNetwork on this side returns it unchanged,
        // including entries that failed to parse here.
        networkJson = serialized;
        ToolStatsGeneration.increment();
    }

    /**
     * Checks run in a fixed order and the first failure throws, so the caller logs one problem per
     * material. The stats object is required only when heads or handles are allowed; with
     * allow_head and allow_handle both false, the material can omit stats. Modifier levels are
     * cross-checked last against the special modifier and the part flags.
     */
    private static ToolMaterialDefinition parseDefinition(JsonObject json, boolean validateModifier) {
        Ingredient ingredient = parseIngredient(json);
        List<Ingredient> includedIngredients = parseIngredientList(json, "include");
        Ingredient repairIngredient = parseOptionalIngredient(json, "repair_ingredient");
        List<Ingredient> excludedIngredients = parseIngredientList(json, "exclude");
        int tier = readRequiredTier(json);
        // Without a tool_cost_overrides object this yields an empty map, and every cost comes from
        // the tool's defaults.
        Map<ResourceLocation, ToolCostOverride> overrides = parseOverrides(json.getAsJsonObject("tool_cost_overrides"));
        boolean allowHead = readOptionalBoolean(json, "allow_head", true);
        boolean allowSpecial = readOptionalBoolean(json, "allow_special", true);
        boolean allowHandle = readOptionalBoolean(json, "allow_handle", true);
        boolean requiresUnlock = readOptionalBoolean(json, "requires_unlock", false);
        JsonObject statsJson = json.getAsJsonObject("stats");
        MaterialHeadStats headStats;
        if (allowHead) {
            if (statsJson == null) {
                throw new IllegalArgumentException("Missing required object 'stats'");
            }
            headStats = parseHeadStats(statsJson.getAsJsonObject("head"));
        } else {
            // With heads disallowed, no stats.head object is read and these fixed values fill the
            // record.
            headStats = new MaterialHeadStats(1, 0, 0.0, 0.0);
        }
        MaterialHandleStats handleStats;
        if (allowHandle) {
            if (statsJson == null) {
                throw new IllegalArgumentException("Missing required object 'stats'");
            }
            handleStats = parseHandleStats(statsJson.getAsJsonObject("handle"));
        } else {
            handleStats = new MaterialHandleStats(1.0D, 0, 0.0D, 0.0D, 1.0D);
        }
        // repair_percent is optional; parseRepairStats fills in defaults.
        MaterialRepairStats repairStats = parseRepairStats(json.getAsJsonObject("repair_percent"));

        ResourceLocation specialModifier = null;
        int headModifierLevel = 0;
        int specialModifierLevel = 0;
        int handleModifierLevel = 0;
        if (json.has("special_modifier")) {
            JsonElement modifierElement = json.get("special_modifier");
            if (!modifierElement.isJsonPrimitive() || !modifierElement.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("'special_modifier' must be a resource-location string");
            }
            specialModifier = ResourceLocation.tryParse(modifierElement.getAsString());
            if (specialModifier == null) {
                throw new IllegalArgumentException("Invalid special modifier: " + modifierElement.getAsString());
            }
            // Only the server path checks registration; a syntactically valid but unregistered id
            // passes when validateModifier is false.
            if (validateModifier && !SpecialModifierRegistry.contains(specialModifier)) {
                throw new IllegalArgumentException("Unknown special modifier: " + specialModifier);
            }
        }
        JsonObject modifierLevelsJson = json.getAsJsonObject("modifier_levels");
        if (modifierLevelsJson != null) {
            headModifierLevel = readOptionalModifierLevel(modifierLevelsJson, "head");
            specialModifierLevel = readOptionalModifierLevel(modifierLevelsJson, "special");
            handleModifierLevel = readOptionalModifierLevel(modifierLevelsJson, "handle");
        }
        // For example, {"modifier_levels":{"head":1}} with no special_modifier fails here, as does
        // a positive level on a part whose allow flag is false.
        if (specialModifier == null && (headModifierLevel > 0 || specialModifierLevel > 0 || handleModifierLevel > 0)) {
            throw new IllegalArgumentException("Modifier levels cannot be specified without 'special_modifier'");
        }
        if (!allowHead && headModifierLevel > 0) {
            throw new IllegalArgumentException("Head modifier level cannot be positive when 'allow_head' is false");
        }
        if (!allowSpecial && specialModifierLevel > 0) {
            throw new IllegalArgumentException("Special modifier level cannot be positive when 'allow_special' is false");
        }
        if (!allowHandle && handleModifierLevel > 0) {
            throw new IllegalArgumentException("Handle modifier level cannot be positive when 'allow_handle' is false");
        }

        // The record constructor repeats the tier and modifier-level checks.
        return new ToolMaterialDefinition(ingredient, includedIngredients, repairIngredient, excludedIngredients,
                tier, overrides, headStats, handleStats, repairStats, specialModifier, headModifierLevel,
                specialModifierLevel, handleModifierLevel, requiresUnlock, allowHead, allowSpecial, allowHandle);
    }

    @Nullable
    private static Ingredient parseOptionalIngredient(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return Ingredient.CODEC.parse(JsonOps.INSTANCE, element).getOrThrow();
    }

    /**
     * A missing key means level 0. A non-number or a negative value throws and fails the whole
     * material.
     */
    private static int readOptionalModifierLevel(JsonObject object, String key) {
        if (!object.has(key)) {
            return 0;
        }
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Modifier level '" + key + "' must be an integer");
        }
        int value = element.getAsInt();
        if (value < 0) {
            throw new IllegalArgumentException("Modifier level '" + key + "' cannot be negative");
        }
        return value;
    }

    private static boolean readOptionalBoolean(JsonObject object, String key, boolean defaultValue) {
        if (!object.has(key)) {
            return defaultValue;
        }
        JsonElement element = object.get(key);
        // Only a JSON boolean passes; the string "true" is rejected.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw new IllegalArgumentException("'" + key + "' must be a boolean");
        }
        return element.getAsBoolean();
    }

    private static MaterialRepairStats parseRepairStats(@Nullable JsonObject json) {
        // A missing object yields DEFAULT as a whole. A present object takes DEFAULT's value for
        // each missing key, so {"head":0.5} keeps the default special and handle percents.
        if (json == null) {
            return MaterialRepairStats.DEFAULT;
        }
        return new MaterialRepairStats(
                readOptionalDouble(json, "head", MaterialRepairStats.DEFAULT.headPercent()),
                readOptionalDouble(json, "special", MaterialRepairStats.DEFAULT.specialPercent()),
                readOptionalDouble(json, "handle", MaterialRepairStats.DEFAULT.handlePercent()));
    }

    private static int readRequiredTier(JsonObject json) {
        if (!json.has("tier")) {
            throw new IllegalArgumentException("Missing required integer 'tier'");
        }
        JsonElement tierElement = json.get("tier");
        if (!tierElement.isJsonPrimitive() || !tierElement.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("'tier' must be an integer");
        }
        int tier = tierElement.getAsInt();
        // The range is inclusive: 1 and 5 pass, 0 and 6 throw.
        if (tier < 1 || tier > 5) {
            throw new IllegalArgumentException("'tier' must be between 1 and 5");
        }
        return tier;
    }

    private static List<Ingredient> parseIngredientList(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // An absent or JSON-null key gives an empty list.
        if (element == null || element.isJsonNull()) {
            return List.of();
        }
        if (!element.isJsonArray()) {
            throw new IllegalArgumentException("'" + key + "' must be an array of ingredients");
        }
        List<Ingredient> ingredients = new ArrayList<>();
        for (JsonElement ingredientElement : element.getAsJsonArray()) {
            // getOrThrow on any one bad entry fails the whole material, not just that entry.
            Ingredient ingredient = Ingredient.CODEC.parse(JsonOps.INSTANCE, ingredientElement).getOrThrow();
            ingredients.add(ingredient);
        }
        return List.copyOf(ingredients);
    }

    private static Ingredient parseIngredient(JsonObject json) {
        JsonElement ingredientJson = json.get("ingredient");
        if (ingredientJson == null) {
            throw new IllegalArgumentException("Missing required field 'ingredient'");
        }
        // Decoded with the vanilla Ingredient codec; a decode error throws through getOrThrow.
        return Ingredient.CODEC.parse(JsonOps.INSTANCE, ingredientJson).getOrThrow();
    }

    private static MaterialHeadStats parseHeadStats(@Nullable JsonObject json) {
        if (json == null) {
            throw new IllegalArgumentException("Missing required object 'stats.head'");
        }
        // Durability, mining level and attack damage are required; crit chance defaults to 0.
        return new MaterialHeadStats(
                readRequiredInt(json, "durability"),
                readRequiredInt(json, "mining_level"),
                readRequiredDouble(json, "attack_damage_modifier"),
                readOptionalDouble(json, "crit_chance_modifier", 0.0D));
    }

    private static MaterialHandleStats parseHandleStats(@Nullable JsonObject json) {
        if (json == null) {
            throw new IllegalArgumentException("Missing required object 'stats.handle'");
        }
        // All five handle values are required.
        return new MaterialHandleStats(
                readRequiredDouble(json, "durability_multiplier"),
                readRequiredInt(json, "enchantability_modifier"),
                readRequiredDouble(json, "reach_modifier"),
                readRequiredDouble(json, "attack_speed_modifier"),
                readRequiredDouble(json, "mining_speed_multiplier"));
    }

    private static Map<ResourceLocation, ToolCostOverride> parseOverrides(@Nullable JsonObject overridesJson) {
        if (overridesJson == null) {
            return Map.of();
        }
        Map<ResourceLocation, ToolCostOverride> overrides = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : overridesJson.entrySet()) {
            // Unlike tryParse, parse throws on a malformed tool id, which fails the whole
            // material.
            ResourceLocation toolId = ResourceLocation.parse(entry.getKey());
            if (!entry.getValue().isJsonObject()) {
                throw new IllegalArgumentException("Tool cost override for '" + entry.getKey() + "' must be an object");
            }
            JsonObject counts = entry.getValue().getAsJsonObject();
            // Each part count is optional. For example, {"foo:pickaxe":{"head":2}} overrides only
            // the head, and the other parts fall back to the tool's default costs in
            // ToolMaterialDefinition.countFor.
            overrides.put(toolId, new ToolCostOverride(
                    readOptionalCount(counts, "head"),
                    readOptionalCount(counts, "special"),
                    readOptionalCount(counts, "handle")));
        }
        return Map.copyOf(overrides);
    }

    @Nullable
    private static Integer readOptionalCount(JsonObject object, String key) {
        if (!object.has(key)) {
            return null;
        }
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Override '" + key + "' must be an integer");
        }
        int value = element.getAsInt();
        if (value < 0) {
            throw new IllegalArgumentException("Override '" + key + "' cannot be negative");
        }
        return value;
    }

    /**
     * The key must be present and numeric, otherwise it throws.
     */
    private static int readRequiredInt(JsonObject object, String key) {
        if (!object.has(key)) {
            throw new IllegalArgumentException("Missing required integer '" + key + "'");
        }
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("'" + key + "' must be an integer");
        }
        return element.getAsInt();
    }

    private static double readRequiredDouble(JsonObject object, String key) {
        if (!object.has(key)) {
            throw new IllegalArgumentException("Missing required number '" + key + "'");
        }
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("'" + key + "' must be a number");
        }
        return element.getAsDouble();
    }

    /**
     * Returns defaultValue only when the key is absent. A present non-number throws rather than
     * falling back.
     */
    private static double readOptionalDouble(JsonObject object, String key, double defaultValue) {
        if (!object.has(key)) {
            return defaultValue;
        }
        JsonElement element = object.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("'" + key + "' must be a number");
        }
        return element.getAsDouble();
    }
}
