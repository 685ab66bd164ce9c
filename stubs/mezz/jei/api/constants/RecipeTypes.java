// Stand-in for JEI's RecipeTypes: the JEI recipe types of vanilla categories (crafting only here).
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    @SuppressWarnings("unchecked")
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING = new RecipeType<>(
            ResourceLocation.withDefaultNamespace("crafting"),
            (Class<? extends RecipeHolder<CraftingRecipe>>) (Class<?>) RecipeHolder.class);

    private RecipeTypes() {
    }
}
