// Stand-in for Minecraft's RecipeCategory: the recipe-book tab a generated recipe is filed under.
package net.minecraft.data.recipes;

/**
 * Minecraft's enum also has DECORATIONS, TRANSPORTATION, TOOLS, COMBAT, FOOD and BREWING.
 */
public enum RecipeCategory {
    BUILDING_BLOCKS,
    REDSTONE,
    MISC
}
