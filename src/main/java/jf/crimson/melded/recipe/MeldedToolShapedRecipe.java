/*
 * A shaped crafting recipe whose output is built from a MeldedToolRecipeResult instead of a fixed
 * stack. The parent receives the preview stack, while the constructor arguments are also kept in
 * this class's own fields so the serializer can read them back through the melded getters.
 * Crafting calls createStack, so each craft computes the stats fresh.
 */
package jf.crimson.melded.recipe;

import jf.crimson.melded.registry.ModRecipeSerializers;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;

public final class MeldedToolShapedRecipe extends ShapedRecipe {
    private final String meldedGroup;
    private final CraftingBookCategory meldedCategory;
    private final ShapedRecipePattern meldedPattern;
    private final boolean meldedShowNotification;
    private final MeldedToolRecipeResult meldedResult;

    public MeldedToolShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, MeldedToolRecipeResult result, boolean showNotification) {
        // The parent needs a stack at construction time, so it gets the preview, which only
        // requires the tool type to be registered.
        super(group, category, pattern, result.createPreviewStack(), showNotification);
        this.meldedGroup = group;
        this.meldedCategory = category;
        this.meldedPattern = pattern;
        this.meldedShowNotification = showNotification;
        this.meldedResult = result;
    }

    public String meldedGroup() {
        return this.meldedGroup;
    }

    public CraftingBookCategory meldedCategory() {
        return this.meldedCategory;
    }

    public ShapedRecipePattern meldedPattern() {
        return this.meldedPattern;
    }

    public boolean meldedShowNotification() {
        return this.meldedShowNotification;
    }

    public MeldedToolRecipeResult meldedResult() {
        return this.meldedResult;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Matching uses only the pattern; the result is never consulted, so a grid still matches
        // when createStack would return EMPTY.
        return this.meldedPattern.matches(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return this.meldedResult.createStack();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Shows the full computed tool when everything is registered, otherwise falls back to the
        // preview; for example, an unknown handle material makes createStack return EMPTY and the
        // preview with bare material ids is shown instead.
        ItemStack result = this.meldedResult.createStack();
        return result.isEmpty() ? this.meldedResult.createPreviewStack() : result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.TOOL_SHAPED.get();
    }
}
