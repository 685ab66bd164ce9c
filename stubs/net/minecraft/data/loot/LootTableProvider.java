// Stand-in for Minecraft's LootTableProvider: runs its sub-providers and writes each loot table through
// LootTable.DIRECT_CODEC as data/<namespace>/loot_table/<path>.json.
package net.minecraft.data.loot;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Set<ResourceKey<LootTable>> requiredTables;
    private final List<SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public LootTableProvider(PackOutput output, Set<ResourceKey<LootTable>> requiredTables, List<SubProviderEntry> subProviders,
            CompletableFuture<HolderLookup.Provider> registries) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_table");
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Blocks the calling thread until the registries are ready, where the game's provider
        // chains on the future instead.
        HolderLookup.Provider lookup = registries.join();
        Map<ResourceLocation, LootTable> tables = new LinkedHashMap<>();
        for (SubProviderEntry entry : subProviders) {
            entry.provider().apply(lookup).generate((key, builder) -> {
                if (tables.put(key.location(), builder.setParamSet(entry.paramSet()).build()) != null) {
                    throw new IllegalStateException("Duplicate loot table " + key.location());
                }
            });
        }
        // Only the presence of required tables is checked. The game's provider also validates
        // every table against its parameter set and fails after reporting all problems.
        for (ResourceKey<LootTable> required : requiredTables) {
            if (!tables.containsKey(required.location())) {
                throw new IllegalStateException("Missing built-in table: " + required.location());
            }
        }
        return CompletableFuture.allOf(tables.entrySet().stream().map(table -> {
            JsonElement json = LootTable.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, table.getValue()).getOrThrow();
            return DataProvider.saveStable(cache, json, pathProvider.json(table.getKey()));
        }).toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Loot Tables";
    }

    public record SubProviderEntry(Function<HolderLookup.Provider, LootTableSubProvider> provider, LootContextParamSet paramSet) {
    }
}
