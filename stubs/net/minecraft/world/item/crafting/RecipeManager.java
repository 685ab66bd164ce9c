// Stand-in for Minecraft's RecipeManager: the loaded recipes by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(byName.values());
    }

    public Iterable<ResourceLocation> getRecipeIds() {
        return Collections.unmodifiableSet(byName.keySet());
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byName.clear();
        for (RecipeHolder<?> recipe : recipes) {
            byName.put(recipe.id(), recipe);
        }
    }
}
