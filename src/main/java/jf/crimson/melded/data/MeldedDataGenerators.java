/*
 * Registers the mod's data providers when a data run fires GatherDataEvent on the mod bus. The
 * includeClient flag gates the block-state and item-model providers, and includeServer gates tags,
 * loot and recipes, so a run can emit either half alone. Tags, loot and recipes share one registry
 * lookup future.
 */
package jf.crimson.melded.data;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * Adds Melded's data providers to a data run: block states and models (client), block tags, block loot and
 * recipes (server).
 */
@EventBusSubscriber(modid = "melded", bus = EventBusSubscriber.Bus.MOD)
public final class MeldedDataGenerators {
    private MeldedDataGenerators() {
    }

    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        ExistingFileHelper existingFiles = event.getExistingFileHelper();
        CompletableFuture<HolderLookup.Provider> lookup = event.getLookupProvider();

        generator.addProvider(event.includeClient(), new MeldedBlockStateProvider(output, existingFiles));
        generator.addProvider(event.includeClient(), new MeldedItemModelProvider(output, existingFiles));
        generator.addProvider(event.includeServer(), new MeldedBlockTagProvider(output, lookup, existingFiles));
        // An empty set of required tables and a single block sub-provider under the block loot
        // parameters.
        generator.addProvider(event.includeServer(), new LootTableProvider(output, Set.of(),
                List.of(new LootTableProvider.SubProviderEntry(MeldedBlockLootProvider::new, LootContextParamSets.BLOCK)),
                lookup));
        generator.addProvider(event.includeServer(), new MeldedRecipeProvider(output, lookup));
    }
}
