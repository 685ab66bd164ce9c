/*
 * Keeps the listed vanilla wooden-to-diamond tool recipes and the netherite tool smithing upgrades
 * out of players' recipe books while the removeVanillaToolRecipes server option is on. They are
 * removed from each player at login and from everyone online once the server has started.
 * filterRecipeUnlocks lets other code drop them from any collection of recipe holders. Each entry
 * point checks the option itself, so with it off all three leave recipes untouched.
 */
package jf.crimson.melded.recipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jf.crimson.melded.config.MeldedServerConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@EventBusSubscriber(modid = "melded")
public final class VanillaToolRecipeBookCleanup {
    /**
     * Ids are in the default minecraft namespace and are compared against recipe holder ids.
     */
    private static final List<ResourceLocation> DISABLED_RECIPE_IDS = List.of(
            vanilla("wooden_sword"), vanilla("wooden_pickaxe"), vanilla("wooden_axe"), vanilla("wooden_shovel"), vanilla("wooden_hoe"),
            vanilla("stone_sword"), vanilla("stone_pickaxe"), vanilla("stone_axe"), vanilla("stone_shovel"), vanilla("stone_hoe"),
            vanilla("iron_sword"), vanilla("iron_pickaxe"), vanilla("iron_axe"), vanilla("iron_shovel"), vanilla("iron_hoe"),
            vanilla("golden_sword"), vanilla("golden_pickaxe"), vanilla("golden_axe"), vanilla("golden_shovel"), vanilla("golden_hoe"),
            vanilla("diamond_sword"), vanilla("diamond_pickaxe"), vanilla("diamond_axe"), vanilla("diamond_shovel"), vanilla("diamond_hoe"),
            vanilla("netherite_sword_smithing"), vanilla("netherite_pickaxe_smithing"), vanilla("netherite_axe_smithing"),
            vanilla("netherite_shovel_smithing"), vanilla("netherite_hoe_smithing")
    );

    private VanillaToolRecipeBookCleanup() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled, since resetRecipes is a ServerPlayer method.
        if (event.getEntity() instanceof ServerPlayer player) {
            removeDisabledRecipes(player);
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Checking here skips the loop entirely; removeDisabledRecipes checks the option again for
        // the login path.
        if (!MeldedServerConfig.removeVanillaToolRecipes()) {
            return;
        }

        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            removeDisabledRecipes(player);
        }
    }

    public static void removeDisabledRecipes(ServerPlayer player) {
        if (!MeldedServerConfig.removeVanillaToolRecipes()) {
            return;
        }

        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (ResourceLocation recipeId : DISABLED_RECIPE_IDS) {
            // byKey returns an Optional, so ids missing from the recipe manager are skipped
            // silently.
            player.server.getRecipeManager().byKey(recipeId).ifPresent(recipes::add);
        }
        // Removes the collected recipes from the player's known recipes in one call.
        player.resetRecipes(recipes);
    }

    public static Collection<RecipeHolder<?>> filterRecipeUnlocks(Collection<RecipeHolder<?>> recipes) {
        if (!MeldedServerConfig.removeVanillaToolRecipes()) {
            return recipes;
        }

        // Filtering is by recipe id; with the option on a new list from toList is returned,
        // otherwise the given collection itself.
        return recipes.stream()
                .filter(recipe -> !DISABLED_RECIPE_IDS.contains(recipe.id()))
                .toList();
    }

    private static ResourceLocation vanilla(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }
}
