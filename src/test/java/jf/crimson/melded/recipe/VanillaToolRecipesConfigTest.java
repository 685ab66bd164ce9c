/*
 * Starts a separate world whose server config turns removeVanillaToolRecipes off. It then checks
 * that the iron pickaxe pattern crafts the vanilla iron pickaxe and that no MeldedToolShapedRecipe
 * from the melded namespace is loaded.
 */
package jf.crimson.melded.recipe;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import jf.crimson.melded.Crafting;

import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VanillaToolRecipesConfigTest {
    @TempDir
    static Path world;
    static MinecraftServer server;

    @BeforeAll
    static void boot() throws IOException {
        Files.createDirectories(world.resolve("serverconfig"));
        // The config goes in the world's serverconfig folder before the server starts, so the
        // option is read when the world loads.
        Files.writeString(world.resolve("serverconfig/melded-server.toml"), "[progression]\nremoveVanillaToolRecipes = false\n");
        server = Main.startClient(world, "Dev").getSingleplayerServer();
    }

    @Test
    void withTheOptionOffTheVanillaRecipeStandsAndNoMeldedReplacementLoads() {
        ItemStack iron = new ItemStack(Items.IRON_INGOT);
        ItemStack stick = new ItemStack(Items.STICK);
        ItemStack crafted = Crafting.craft(server, iron, iron, iron, ItemStack.EMPTY, stick, ItemStack.EMPTY,
                ItemStack.EMPTY, stick, ItemStack.EMPTY);
        assertTrue(crafted.is(Items.IRON_PICKAXE));

        // Other namespaces may still hold MeldedToolShapedRecipe entries; only melded ones must be
        // absent.
        assertTrue(server.getRecipeManager().getRecipes().stream().noneMatch(recipe ->
                recipe.value() instanceof MeldedToolShapedRecipe && recipe.id().getNamespace().equals("melded")));
    }
}
