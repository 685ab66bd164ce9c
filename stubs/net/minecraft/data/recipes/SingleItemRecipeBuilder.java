// Stand-in for Minecraft's SingleItemRecipeBuilder: a one-ingredient recipe such as stonecutting (datagen), built into a StonecutterRecipe.
package net.minecraft.data.recipes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.ItemLike;

public class SingleItemRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final Ingredient ingredient;
    private final Item result;
    private final int count;
    private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

    public SingleItemRecipeBuilder(RecipeCategory category, Ingredient ingredient, ItemLike result, int count) {
        this.category = category;
        this.ingredient = ingredient;
        this.result = result.asItem();
        this.count = count;
    }

    public static SingleItemRecipeBuilder stonecutting(Ingredient ingredient, RecipeCategory category, ItemLike result, int count) {
        return new SingleItemRecipeBuilder(category, ingredient, result, count);
    }

    @Override
    public SingleItemRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
        criteria.put(name, criterion);
        return this;
    }

    @Override
    public Item getResult() {
        return result;
    }

    @Override
    public void save(RecipeOutput output, ResourceLocation id) {
        if (criteria.isEmpty()) {
            throw new IllegalStateException("No way of obtaining recipe " + id);
        }
        // Passes null for the advancement, where the game's builder builds one from the criteria.
        output.accept(id, new StonecutterRecipe("", ingredient, new ItemStack(result, count)), null);
    }
}
