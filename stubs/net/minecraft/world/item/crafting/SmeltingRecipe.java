// Stand-in for Minecraft's SmeltingRecipe: a furnace recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.SMELTING, group, category, ingredient, result, experience, cookingTime);
    }

    /** Smelting recipes are not read from data here, so there is no serializer for them. */
    @Override
    public RecipeSerializer<?> getSerializer() {
        throw new UnsupportedOperationException("No smelting recipe serializer in this host");
    }
}
