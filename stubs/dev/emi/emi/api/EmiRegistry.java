// Stand-in for EMI's EmiRegistry: the registration calls Melded makes to EMI.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;

import java.util.function.Predicate;

public interface EmiRegistry {
    void removeRecipes(Predicate<EmiRecipe> predicate);
}
