// Stand-in for EMI's EmiRecipe: a recipe shown by EMI, known by its id.
package dev.emi.emi.api.recipe;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface EmiRecipe {
    @Nullable
    ResourceLocation getId();
}
