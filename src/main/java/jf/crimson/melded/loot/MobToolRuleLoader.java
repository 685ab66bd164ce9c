/*
 * Loads JSON rule files from the melded/mob_tool_rules resource directory on each resource reload,
 * checks them against the entity and item registries and the Melded tool types, and indexes them
 * by mob entity id. A disabled or malformed file is skipped, and an error is logged for a
 * malformed one, so one bad file does not stop the rest. The finished index replaces a static map
 * in a single assignment, and the static lookups hasRule and find read it without locking. find
 * walks a mob's rules in the order the files were listed and returns the first replacement whose
 * input item matches.
 */
package jf.crimson.melded.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class MobToolRuleLoader implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DIRECTORY = "melded/mob_tool_rules";
    /**
     * Volatile so that the map reference a reload publishes is seen whole by readers on other
     * threads; the map is replaced, never changed in place. It is empty until the first reload, so
     * hasRule returns false and find returns null.
     */
    private static volatile Map<ResourceLocation, List<MobToolRule>> rules = Map.of();

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        // Rules are gathered in a scratch map, so readers keep seeing the previous rules until the
        // single assignment below.
        Map<ResourceLocation, List<MobToolRule>> loaded = new LinkedHashMap<>();
        Map<ResourceLocation, Resource> resources = resourceManager.listResources(
                DIRECTORY,
                id -> id.getPath().endsWith(".json")
        );
        for (var entry : resources.entrySet()) {
            try (Reader reader = entry.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // A file without an enabled key counts as enabled; only an explicit false skips
                // it.
                if (json.has("enabled") && !json.get("enabled").getAsBoolean()) {
                    continue;
                }
                MobToolRule rule = parseRule(json);
                // A rule naming several mobs is added to each mob's list, and all of those lists
                // share the same rule instance.
                for (ResourceLocation mobId : rule.mobs()) {
                    loaded.computeIfAbsent(mobId, ignored -> new ArrayList<>()).add(rule);
                }
            } catch (Exception exception) {
                LOGGER.error("Failed to load Melded mob tool rule {}", entry.getKey(), exception);
            }
        }
        // Each list is frozen with List.copyOf and the map with Map.copyOf, so callers cannot
        // change the published rules.
        Map<ResourceLocation, List<MobToolRule>> completed = new LinkedHashMap<>();
        for (var entry : loaded.entrySet()) {
            completed.put(entry.getKey(), List.copyOf(entry.getValue()));
        }
        rules = Map.copyOf(completed);
        LOGGER.info("Loaded Melded mob tool rules for {} mob types", rules.size());
    }

    public static boolean hasRule(Mob mob) {
        return rules.containsKey(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()));
    }

    public static @Nullable MatchedRule find(Mob mob, Item input) {
        List<MobToolRule> mobRules = rules.get(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()));
        if (mobRules == null) return null;
        for (MobToolRule rule : mobRules) {
            for (ToolReplacement replacement : rule.replacements()) {
                // Item instances come from the registry, so identity comparison is enough; the
                // first match wins, and an earlier rule shadows any later rule with the same input
                // item for the same mob.
                if (replacement.input() == input) return new MatchedRule(rule, replacement);
            }
        }
        return null;
    }

    private static MobToolRule parseRule(JsonObject json) {
        Set<ResourceLocation> mobs = readIds(json, "mobs", true);
        for (ResourceLocation mobId : mobs) {
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(mobId)) {
                throw new IllegalArgumentException("Unknown mob id: " + mobId);
            }
        }

        JsonElement replacementsElement = json.get("replacements");
        // Unlike mobs, replacements is checked by hand because it holds objects rather than id
        // strings.
        if (replacementsElement == null || !replacementsElement.isJsonArray() || replacementsElement.getAsJsonArray().size() == 0) {
            throw new IllegalArgumentException("Missing required non-empty array 'replacements'");
        }
        List<ToolReplacement> replacements = new ArrayList<>();
        for (JsonElement element : replacementsElement.getAsJsonArray()) {
            replacements.add(parseReplacement(element.getAsJsonObject()));
        }

        // An absent list becomes an empty set; see allows for how the two sets combine.
        Set<ResourceLocation> blacklist = readIds(json, "material_blacklist", false);
        Set<ResourceLocation> whitelist = readIds(json, "material_whitelist", false);
        // An absent special_chance gives 0.0 and an absent drop_chance gives 0.085.
        float specialChance = readChance(json, "special_chance", 0.0f);
        float dropChance = readChance(json, "drop_chance", 0.085f);
        return new MobToolRule(
                Set.copyOf(mobs),
                List.copyOf(replacements),
                Set.copyOf(blacklist),
                Set.copyOf(whitelist),
                specialChance,
                dropChance
        );
    }

    private static ToolReplacement parseReplacement(JsonObject json) {
        ResourceLocation inputId = readId(json, "input");
        if (!BuiltInRegistries.ITEM.containsKey(inputId)) {
            throw new IllegalArgumentException("Unknown input item: " + inputId);
        }
        ResourceLocation toolId = readId(json, "tool");
        if (MeldedToolType.get(toolId) == null) {
            throw new IllegalArgumentException("Unknown Melded tool: " + toolId);
        }

        boolean hasTier = json.has("tier");
        boolean hasHead = json.has("head");
        // Equality catches both cases: both keys present, or neither.
        if (hasTier == hasHead) {
            throw new IllegalArgumentException("Each replacement must define exactly one of 'tier' or 'head'");
        }
        // A head-based replacement stores tier 0, which never clashes with a parsed tier because
        // those are at least 1.
        int tier = hasTier ? json.get("tier").getAsInt() : 0;
        if (hasTier && tier < 1) {
            throw new IllegalArgumentException("Replacement tier must be at least 1");
        }
        ResourceLocation head = hasHead ? readId(json, "head") : null;
        ResourceLocation handle = json.has("handle") ? readId(json, "handle") : null;
        ResourceLocation special = json.has("special") ? readId(json, "special") : null;
        // The item lookup is safe to resolve here because the id was checked against the registry
        // above.
        return new ToolReplacement(BuiltInRegistries.ITEM.get(inputId), toolId, tier, head, handle, special);
    }

    private static float readChance(JsonObject json, String name, float fallback) {
        if (!json.has(name)) return fallback;
        float value = json.get(name).getAsFloat();
        // Both bounds are inclusive, so 1.0 is accepted and 1.01 throws.
        if (value < 0.0f || value > 1.0f) {
            throw new IllegalArgumentException(name + " must be between 0.0 and 1.0");
        }
        return value;
    }

    private static Set<ResourceLocation> readIds(JsonObject json, String name, boolean required) {
        JsonElement element = json.get(name);
        if (element == null) {
            if (required) throw new IllegalArgumentException("Missing required array '" + name + "'");
            return Set.of();
        }
        if (!element.isJsonArray()) throw new IllegalArgumentException(name + " must be an array");
        JsonArray array = element.getAsJsonArray();
        // Only required lists must be non-empty; duplicate ids collapse into one set entry.
        if (required && array.size() == 0) throw new IllegalArgumentException(name + " must not be empty");

        Set<ResourceLocation> ids = new HashSet<>();
        for (JsonElement value : array) {
            if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException(name + " entries must be resource-location strings");
            }
            ResourceLocation id = ResourceLocation.tryParse(value.getAsString());
            if (id == null) throw new IllegalArgumentException("Invalid resource location: " + value.getAsString());
            ids.add(id);
        }
        return ids;
    }

    private static ResourceLocation readId(JsonObject json, String name) {
        // Only presence and a primitive value are checked here; tryParse then rejects strings that
        // are not valid resource locations.
        if (!json.has(name) || !json.get(name).isJsonPrimitive()) {
            throw new IllegalArgumentException("Missing required resource location '" + name + "'");
        }
        ResourceLocation id = ResourceLocation.tryParse(json.get(name).getAsString());
        if (id == null) throw new IllegalArgumentException("Invalid resource location for '" + name + "'");
        return id;
    }

    public record MobToolRule(
            Set<ResourceLocation> mobs,
            List<ToolReplacement> replacements,
            Set<ResourceLocation> materialBlacklist,
            Set<ResourceLocation> materialWhitelist,
            float specialChance,
            float dropChance
    ) {
        /**
         * A non-empty whitelist decides alone and the blacklist is ignored. With whitelist {a}, a
         * is allowed and b is rejected. With an empty whitelist and blacklist {b}, b is rejected
         * and c is allowed.
         */
        public boolean allows(ResourceLocation materialId) {
            if (materialWhitelist.contains(materialId)) return true;
            if (!materialWhitelist.isEmpty()) return false;
            return !materialBlacklist.contains(materialId);
        }
    }

    /**
     * Exactly one of tier or head is meaningful: tier is at least 1 with a null head, or tier is 0
     * with a head set. handle and special stay null when their keys are absent.
     */
    public record ToolReplacement(
            Item input,
            ResourceLocation toolId,
            int tier,
            @Nullable ResourceLocation head,
            @Nullable ResourceLocation handle,
            @Nullable ResourceLocation special
    ) {}

    /**
     * Pairs the matched replacement with its rule, so the caller also gets the rule's chances and
     * material filter.
     */
    public record MatchedRule(MobToolRule rule, ToolReplacement replacement) {}
}
