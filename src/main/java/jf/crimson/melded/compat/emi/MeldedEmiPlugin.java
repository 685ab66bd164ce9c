/*
 * Hides thirty built-in tool recipes from EMI when the server config asks for vanilla tool recipes
 * to be removed. These are the sword, pickaxe, axe, shovel and hoe crafting recipes for wooden,
 * stone, iron, golden and diamond, plus the five netherite smithing upgrades. The ids sit in a set
 * built once, and register reads the config each time EMI calls it.
 */
package jf.crimson.melded.compat.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

import java.util.Set;

import jf.crimson.melded.config.MeldedServerConfig;

import net.minecraft.resources.ResourceLocation;

@EmiEntrypoint
public final class MeldedEmiPlugin implements EmiPlugin {
    private static final Set<ResourceLocation> DISABLED_RECIPE_IDS = Set.of(
            vanilla("wooden_sword"),
            vanilla("wooden_pickaxe"),
            vanilla("wooden_axe"),
            vanilla("wooden_shovel"),
            vanilla("wooden_hoe"),
            vanilla("stone_sword"),
            vanilla("stone_pickaxe"),
            vanilla("stone_axe"),
            vanilla("stone_shovel"),
            vanilla("stone_hoe"),
            vanilla("iron_sword"),
            vanilla("iron_pickaxe"),
            vanilla("iron_axe"),
            vanilla("iron_shovel"),
            vanilla("iron_hoe"),
            vanilla("golden_sword"),
            vanilla("golden_pickaxe"),
            vanilla("golden_axe"),
            vanilla("golden_shovel"),
            vanilla("golden_hoe"),
            vanilla("diamond_sword"),
            vanilla("diamond_pickaxe"),
            vanilla("diamond_axe"),
            vanilla("diamond_shovel"),
            vanilla("diamond_hoe"),
            vanilla("netherite_sword_smithing"),
            vanilla("netherite_pickaxe_smithing"),
            vanilla("netherite_axe_smithing"),
            vanilla("netherite_shovel_smithing"),
            vanilla("netherite_hoe_smithing")
    );

    @Override
    public void register(EmiRegistry registry) {
        if (!MeldedServerConfig.removeVanillaToolRecipes()) {
            return;
        }
        // Recipes without an id are kept, because the set lookup needs a non-null key; removal
        // matches exact ids only, so other recipes yielding the same items stay visible.
        registry.removeRecipes(recipe -> recipe.getId() != null && DISABLED_RECIPE_IDS.contains(recipe.getId()));
    }

    private static ResourceLocation vanilla(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }
}
