package jf.crimson.melded.recipe;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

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
        Files.writeString(world.resolve("serverconfig/melded-server.toml"), "[progression]\nremoveVanillaToolRecipes = false\n");
        server = Main.startClient(world, "Dev").getSingleplayerServer();
    }

    @Test
    void withTheOptionOffTheVanillaRecipeStandsAndNoMeldedReplacementLoads() {
        ItemStack iron = new ItemStack(Items.IRON_INGOT);
        ItemStack stick = new ItemStack(Items.STICK);
        CraftingInput input = CraftingInput.of(3, 3, List.of(iron, iron, iron, ItemStack.EMPTY, stick, ItemStack.EMPTY,
                ItemStack.EMPTY, stick, ItemStack.EMPTY));
        ServerLevel level = server.overworld();
        ItemStack crafted = server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(recipe -> recipe.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY);
        assertTrue(crafted.is(Items.IRON_PICKAXE));

        assertTrue(server.getRecipeManager().getRecipes().stream().noneMatch(recipe ->
                recipe.value() instanceof MeldedToolShapedRecipe && recipe.id().getNamespace().equals("melded")));
    }
}
