// Stand-in for JEI's IModPlugin: a mod's JEI plugin; JEI calls each register step it overrides.
package mezz.jei.api;

import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.resources.ResourceLocation;

/**
 * Only these registration hooks are declared here; JEI's interface has more, such as
 * onRuntimeAvailable.
 */
public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerItemSubtypes(ISubtypeRegistration registration) {
    }

    default void registerExtraIngredients(IExtraIngredientRegistration registration) {
    }

    default void registerIngredientAliases(IIngredientAliasRegistration registration) {
    }

    default void registerCategories(IRecipeCategoryRegistration registration) {
    }

    default void registerRecipes(IRecipeRegistration registration) {
    }

    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
    }
}
