/*
 * Registers four recipe serializers in the melded namespace; recipe data whose type names one of
 * these ids is decoded by the matching serializer.
 */
package jf.crimson.melded.registry;

import jf.crimson.melded.recipe.MeldedToolShapedRecipe;
import jf.crimson.melded.recipe.MeldedToolShapedRecipeSerializer;
import jf.crimson.melded.recipe.MeldedToolShapelessRecipe;
import jf.crimson.melded.recipe.MeldedToolShapelessRecipeSerializer;
import jf.crimson.melded.recipe.MendableRepairRecipe;
import jf.crimson.melded.recipe.RepairKitBindingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "melded");

    /**
     * SimpleCraftingRecipeSerializer builds its recipe from the crafting book category alone, so
     * both recipe classes must offer a constructor taking that category, and their data carries no
     * ingredients.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<MendableRepairRecipe>> MENDABLE_REPAIR =
            RECIPE_SERIALIZERS.register("mendable_repair", () -> new SimpleCraftingRecipeSerializer<>(MendableRepairRecipe::new));
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<RepairKitBindingRecipe>> REPAIR_KIT_BINDING =
            RECIPE_SERIALIZERS.register("repair_kit_binding", () -> new SimpleCraftingRecipeSerializer<>(RepairKitBindingRecipe::new));
    /**
     * The constructor references act as suppliers, so each serializer instance is created only
     * when the register fires.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<MeldedToolShapedRecipe>> TOOL_SHAPED =
            RECIPE_SERIALIZERS.register("tool_shaped", MeldedToolShapedRecipeSerializer::new);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<MeldedToolShapelessRecipe>> TOOL_SHAPELESS =
            RECIPE_SERIALIZERS.register("tool_shapeless", MeldedToolShapelessRecipeSerializer::new);

    private ModRecipeSerializers() {
    }
}
