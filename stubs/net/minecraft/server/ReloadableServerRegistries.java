// Stand-in for Minecraft's ReloadableServerRegistries: the data that (re)loads with the data packs; here the loot tables,
// each data/<ns>/loot_table/<path>.json read through LootTable.DIRECT_CODEC.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.storage.loot.LootTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReloadableServerRegistries {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReloadableServerRegistries.class);

    private ReloadableServerRegistries() {
    }

    public static class Holder extends SimpleJsonResourceReloadListener {
        /**
         * Only loot tables are held here, while the game's holder also holds the predicates and
         * item modifiers loaded with them.
         */
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        public Holder() {
            super(new Gson(), "loot_table");
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
            lootTables.clear();
            files.forEach((id, json) -> LootTable.DIRECT_CODEC.parse(JsonOps.INSTANCE, json)
                    .ifSuccess(table -> lootTables.put(ResourceKey.create(Registries.LOOT_TABLE, id), table))
                    .ifError(error -> LOGGER.error("Couldn't parse loot table {}: {}", id, error.message())));
        }

        /** The table under that key, or LootTable.EMPTY when none loaded. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }
    }
}
