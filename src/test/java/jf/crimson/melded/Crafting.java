package jf.crimson.melded;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

/** Crafts as a player does: a 3×3 crafting grid filled row by row, matched against the server's loaded recipes. */
public final class Crafting {
    private Crafting() {
    }

    /** The result of the grid (missing slots stay empty), or an empty stack where no recipe matches. */
    public static ItemStack craft(MinecraftServer server, ItemStack... grid) {
        // Short grids are padded with empty slots up to nine and filled row by row, so two items
        // sit in the top-left corner.
        List<ItemStack> items = new ArrayList<>(List.of(grid));
        while (items.size() < 9) {
            items.add(ItemStack.EMPTY);
        }
        CraftingInput input = CraftingInput.of(3, 3, items);
        ServerLevel level = server.overworld();
        // The first matching crafting recipe is assembled with the overworld's registries, as a
        // crafting table would do.
        return server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(recipe -> recipe.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY);
    }
}
