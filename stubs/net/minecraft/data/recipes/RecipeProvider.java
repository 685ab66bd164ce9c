// Stand-in for Minecraft's RecipeProvider: datagen base whose buildRecipes hands recipes to a RecipeOutput; when run
// each recipe is written through Recipe.CODEC as data/<namespace>/recipe/<path>.json.
package net.minecraft.data.recipes;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider implements DataProvider {
    protected final PackOutput output;
    protected final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.registries = registries;
    }

    protected abstract void buildRecipes(RecipeOutput output);

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        PackOutput.PathProvider recipes = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        Set<Object> ids = new HashSet<>();
        List<CompletableFuture<?>> writes = new ArrayList<>();
        // The advancement handed with each recipe is ignored. The game's provider also writes it
        // as that recipe's unlock advancement.
        buildRecipes((id, recipe, advancement) -> {
            if (!ids.add(id)) {
                throw new IllegalStateException("Duplicate recipe " + id);
            }
            JsonElement json = Recipe.CODEC.encodeStart(JsonOps.INSTANCE, recipe).getOrThrow();
            writes.add(DataProvider.saveStable(cache, json, recipes.json(id)));
        });
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Recipes";
    }

    protected static Criterion<InventoryChangeTrigger.TriggerInstance> has(ItemLike item) {
        return InventoryChangeTrigger.TriggerInstance.hasItems(item);
    }

    protected static String getItemName(ItemLike item) {
        return BuiltInRegistries.ITEM.getKey(item.asItem()).getPath();
    }
}
