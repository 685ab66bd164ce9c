/*
 * A shapeless crafting recipe whose output comes from a MeldedToolRecipeResult, with ingredient
 * matching left to ShapelessRecipe. The parent is given the preview stack and the ingredient list,
 * and the same values are kept in melded fields for the serializer to read.
 */
package jf.crimson.melded.recipe;

import jf.crimson.melded.registry.ModRecipeSerializers;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;

public final class MeldedToolShapelessRecipe extends ShapelessRecipe {
    private final String meldedGroup;
    private final CraftingBookCategory meldedCategory;
    private final NonNullList<Ingredient> meldedIngredients;
    private final MeldedToolRecipeResult meldedResult;

    public MeldedToolShapelessRecipe(String group, CraftingBookCategory category, MeldedToolRecipeResult result, NonNullList<Ingredient> ingredients) {
        // The parent needs a fixed result stack, so it gets the preview, which only needs the tool
        // type registered.
        super(group, category, result.createPreviewStack(), ingredients);
        this.meldedGroup = group;
        this.meldedCategory = category;
        this.meldedIngredients = ingredients;
        this.meldedResult = result;
    }

    public String meldedGroup() {
        return this.meldedGroup;
    }

    public CraftingBookCategory meldedCategory() {
        return this.meldedCategory;
    }

    public NonNullList<Ingredient> meldedIngredients() {
        return this.meldedIngredients;
    }

    public MeldedToolRecipeResult meldedResult() {
        return this.meldedResult;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // Each craft recomputes stats through createStack and gets EMPTY if any lookup fails, even
        // though the inherited matches accepted the grid.
        return this.meldedResult.createStack();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Falls back to the preview when the computed stack is EMPTY, matching the shaped variant.
        ItemStack result = this.meldedResult.createStack();
        return result.isEmpty() ? this.meldedResult.createPreviewStack() : result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.TOOL_SHAPELESS.get();
    }
}
