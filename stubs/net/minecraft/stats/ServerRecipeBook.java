// Stand-in for Minecraft's ServerRecipeBook: the recipe ids a player knows.
package net.minecraft.stats;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerRecipeBook {
    private final Set<ResourceLocation> known = new LinkedHashSet<>();

    public boolean contains(ResourceLocation id) {
        return known.contains(id);
    }

    public boolean contains(RecipeHolder<?> recipe) {
        return contains(recipe.id());
    }

    public void add(ResourceLocation id) {
        known.add(id);
    }

    public void remove(ResourceLocation id) {
        known.remove(id);
    }

    public Set<ResourceLocation> getKnown() {
        return Collections.unmodifiableSet(known);
    }

    /**
     * Unlike Minecraft's addRecipes, this takes no player, so it sends the client nothing and
     * triggers no advancement.
     */
    public int addRecipes(Collection<RecipeHolder<?>> recipes) {
        int added = 0;
        for (RecipeHolder<?> recipe : recipes) {
            if (known.add(recipe.id())) {
                added++;
            }
        }
        return added;
    }

    public int removeRecipes(Collection<RecipeHolder<?>> recipes) {
        int removed = 0;
        for (RecipeHolder<?> recipe : recipes) {
            if (known.remove(recipe.id())) {
                removed++;
            }
        }
        return removed;
    }
}
