// Stand-in for Minecraft's RecipeManager: the loaded recipes by id, read on (re)load from every
// data/<ns>/recipe/<path>.json through Recipe.CODEC (the serializer that "type" names), unless its
// "neoforge:conditions" (read through the registered condition codecs) do not all hold.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.conditions.ICondition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    public RecipeManager() {
        super(new Gson(), "recipe");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        // The game's own data pack is not on this classpath: the vanilla recipes Melded's play reaches come first.
        List<RecipeHolder<?>> recipes = new ArrayList<>(List.of(
                smelting("iron_ingot_from_smelting_raw_iron", Items.RAW_IRON, Items.IRON_INGOT),
                smelting("iron_ingot_from_smelting_iron_ore", Items.IRON_ORE, Items.IRON_INGOT)));
        files.forEach((id, json) -> {
            if (conditionsHold(id, json)) {
                Recipe.CODEC.parse(JsonOps.INSTANCE, json)
                        .ifSuccess(recipe -> recipes.add(new RecipeHolder<>(id, recipe)))
                        .ifError(error -> LOGGER.error("Parsing error loading recipe {}: {}", id, error.message()));
            }
        });
        replaceRecipes(recipes);
        LOGGER.info("Loaded {} recipes", byName.size());
    }

    private static boolean conditionsHold(ResourceLocation id, JsonElement json) {
        JsonElement conditions = json.isJsonObject() ? json.getAsJsonObject().get("neoforge:conditions") : null;
        if (conditions == null) {
            return true;
        }
        // The stub tests conditions against IContext.EMPTY, while NeoForge's recipe loading passes
        // the reload's condition context.
        return ICondition.LIST_CODEC.parse(JsonOps.INSTANCE, conditions)
                .ifError(error -> LOGGER.error("Could not read the conditions of recipe {}: {}", id, error.message()))
                .result().map(list -> list.stream().allMatch(condition -> condition.test(ICondition.IContext.EMPTY)))
                .orElse(false);
    }

    private static RecipeHolder<SmeltingRecipe> smelting(String id, Item input, Item result) {
        return new RecipeHolder<>(ResourceLocation.withDefaultNamespace(id), new SmeltingRecipe("", CookingBookCategory.MISC,
                Ingredient.of(input), new ItemStack(result), 0.7F, 200));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> found = new ArrayList<>();
        for (RecipeHolder<?> holder : byName.values()) {
            if (holder.value().getType() == type) {
                found.add((RecipeHolder<T>) holder);
            }
        }
        return found;
    }

    /** The first recipe of the type that matches the input. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // An empty input is still tested against every recipe here. Minecraft's getRecipeFor
        // returns empty at once for an empty input.
        return getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(byName.values());
    }

    public Iterable<ResourceLocation> getRecipeIds() {
        return Collections.unmodifiableSet(byName.keySet());
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byName.clear();
        for (RecipeHolder<?> recipe : recipes) {
            byName.put(recipe.id(), recipe);
        }
    }
}
