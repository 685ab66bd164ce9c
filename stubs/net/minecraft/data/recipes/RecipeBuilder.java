// Stand-in for Minecraft's RecipeBuilder: a datagen recipe with unlock criteria, built and saved under an id.
package net.minecraft.data.recipes;

import net.minecraft.advancements.Criterion;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.level.ItemLike;

public interface RecipeBuilder {
    RecipeBuilder unlockedBy(String name, Criterion<?> criterion);

    Item getResult();

    void save(RecipeOutput output, ResourceLocation id);

    default void save(RecipeOutput output) {
        save(output, getDefaultRecipeId(getResult()));
    }

    default void save(RecipeOutput output, String id) {
        // The game's builder throws when the given id equals the default id from the result,
        // whereas this stub accepts it.
        save(output, ResourceLocation.parse(id));
    }

    /** The crafting book tab of a recipe category. */
    static CraftingBookCategory determineBookCategory(RecipeCategory category) {
        return switch (category) {
            case BUILDING_BLOCKS -> CraftingBookCategory.BUILDING;
            case REDSTONE -> CraftingBookCategory.REDSTONE;
            default -> CraftingBookCategory.MISC;
        };
    }

    static ResourceLocation getDefaultRecipeId(ItemLike item) {
        return BuiltInRegistries.ITEM.getKey(item.asItem());
    }
}
