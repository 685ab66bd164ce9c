/*
 * Reload listener that reads JSON files from a blacklist directory and a whitelist directory. Each
 * file names mob ids and material ids, and the listener builds per-mob-type material lists from
 * them. Each reload publishes one new immutable map. allows treats a non-empty whitelist as
 * exclusive and otherwise rejects only blacklisted materials.
 */
package jf.crimson.melded.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Mob;

import org.slf4j.Logger;

public final class MobToolMaterialRules implements ResourceManagerReloadListener {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String BLACKLIST_DIRECTORY = "melded/mob_material_blacklist";
	private static final String WHITELIST_DIRECTORY = "melded/mob_material_whitelist";
	/**
	 * Volatile and swapped whole, so readers see either the old map or the new one, never a
	 * half-built one.
	 */
	private static volatile Map<ResourceLocation, MaterialRule> rules = Map.of();

	@Override
	public void onResourceManagerReload(ResourceManager resourceManager) {
		Map<ResourceLocation, MutableRule> loaded = new HashMap<>();
		// Both directories merge into one MutableRule per mob, so every file naming the same mob
		// adds to that mob's sets.
		loadDirectory(resourceManager, BLACKLIST_DIRECTORY, loaded, false);
		loadDirectory(resourceManager, WHITELIST_DIRECTORY, loaded, true);
		Map<ResourceLocation, MaterialRule> completed = new HashMap<>();
		for (var entry : loaded.entrySet()) {
			completed.put(entry.getKey(), entry.getValue().build());
		}
		rules = Map.copyOf(completed);
		LOGGER.info("Loaded Melded mob tool material rules for {} mob types", rules.size());
	}

	/**
	 * True for any mob named in any file, even one whose lists are empty.
	 */
	public static boolean hasRule(Mob mob) {
		return rules.containsKey(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()));
	}

	/**
	 * For example, with whitelist {a} and blacklist {a, b}, a passes, while b and c fail because
	 * the whitelist is non-empty. With an empty whitelist and blacklist {b}, b fails and c passes.
	 * A mob with no rule passes everything.
	 */
	public static boolean allows(Mob mob, ResourceLocation materialId) {
		MaterialRule rule = rules.get(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()));
		if (rule == null) {
			return true;
		}
		if (rule.whitelist().contains(materialId)) {
			return true;
		}
		if (!rule.whitelist().isEmpty()) {
			return false;
		}
		return !rule.blacklist().contains(materialId);
	}

	public static boolean hasWhitelist(Mob mob) {
		MaterialRule rule = rules.get(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()));
		return rule != null && !rule.whitelist().isEmpty();
	}

	private static void loadDirectory(
		ResourceManager resourceManager,
		String directory,
		Map<ResourceLocation, MutableRule> loaded,
		boolean whitelist
	) {
		// Only paths ending in .json are read.
		Map<ResourceLocation, Resource> resources = resourceManager.listResources(
			directory,
			id -> id.getPath().endsWith(".json")
		);
		for (var entry : resources.entrySet()) {
			// Each file has its own try, so a bad file is logged and skipped without stopping the
			// others. Mobs handled before an exception inside the loop keep the materials already
			// added.
			try (Reader reader = entry.getValue().openAsReader()) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				Set<ResourceLocation> mobs = readIds(json, "mobs");
				Set<ResourceLocation> materials = readIds(json, "materials");
				for (ResourceLocation mobId : mobs) {
					if (!BuiltInRegistries.ENTITY_TYPE.containsKey(mobId)) {
						throw new IllegalArgumentException("Unknown mob id: " + mobId);
					}
					MutableRule rule = loaded.computeIfAbsent(mobId, ignored -> new MutableRule());
					if (whitelist) {
						rule.whitelist.addAll(materials);
					} else {
						rule.blacklist.addAll(materials);
					}
				}
			} catch (Exception exception) {
				LOGGER.error("Failed to load Melded mob material list {}", entry.getKey(), exception);
			}
		}
	}

	/**
	 * Requires an array of strings, each one a parseable resource location. Duplicates collapse,
	 * and an empty array gives an empty set.
	 */
	private static Set<ResourceLocation> readIds(JsonObject json, String name) {
		JsonElement element = json.get(name);
		if (element == null || !element.isJsonArray()) {
			throw new IllegalArgumentException("Missing required array '" + name + "'");
		}
		Set<ResourceLocation> ids = new HashSet<>();
		for (JsonElement value : element.getAsJsonArray()) {
			if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
				throw new IllegalArgumentException(name + " entries must be resource-location strings");
			}
			ResourceLocation id = ResourceLocation.tryParse(value.getAsString());
			if (id == null) {
				throw new IllegalArgumentException("Invalid resource location: " + value.getAsString());
			}
			ids.add(id);
		}
		return ids;
	}

	private static final class MutableRule {
		private final Set<ResourceLocation> blacklist = new HashSet<>();
		private final Set<ResourceLocation> whitelist = new HashSet<>();

		/**
		 * Copies both sets into immutable ones for the published map.
		 */
		private MaterialRule build() {
			return new MaterialRule(Set.copyOf(blacklist), Set.copyOf(whitelist));
		}
	}

	private record MaterialRule(
		Set<ResourceLocation> blacklist,
		Set<ResourceLocation> whitelist
	) {
	}
}
