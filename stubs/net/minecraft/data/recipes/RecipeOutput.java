// Stand-in for Minecraft's RecipeOutput: receives each generated recipe under its id
// (datagen only; here it receives the builder, since recipes are built by the real generator).
package net.minecraft.data.recipes;

import net.minecraft.resources.ResourceLocation;

public interface RecipeOutput {
    void accept(ResourceLocation id, RecipeBuilder recipe);
}
