/*
 * Boots the client with its server and checks two client hooks: the challenge key and the mod's
 * config screen factory. The first test gives the player iron, runs one ten-tick check, presses
 * and releases K, ticks the client to open the challenges screen, and renders it at chosen mouse
 * positions to read node titles, the tab tooltip and node progress tooltips. The second looks up
 * the melded mod container and asks its config screen factory for a screen.
 */
package jf.crimson.melded.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import jf.crimson.melded.screen.MeldedChallengesScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class MeldedClientTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        minecraft = Main.startClient(world, "Dev");
        server = minecraft.getSingleplayerServer();
    }

    /**
     * Renders the open screen once into a fresh recording GuiGraphics and returns the texts drawn
     * for that mouse position, tooltips included.
     */
    private static List<String> drawnTexts(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        minecraft.screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics.texts().stream().map(GuiGraphics.DrawnText::text).toList();
    }

    @Test
    void theChallengeKeyOpensTheChallengesScreenListingTheDefaultTabItsNodesAndTheirProgress() {
        // The mapping must be among the registered options, or the K press below would not reach
        // it.
        assertTrue(Arrays.asList(minecraft.options.keyMappings).contains(ModKeybindings.OPEN_CHALLENGE_MENU));
        // Three of the eight iron ingots Iron Age needs, so its tooltip should read 3 / 8.
        server.getPlayerList().getPlayerByName("Dev").getInventory().add(new ItemStack(Items.IRON_INGOT, 3));
        for (int tick = 0; tick < 10; tick++) {
            server.tickServer(() -> true);
        }

        minecraft.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_K, 0, GLFW.GLFW_PRESS, 0);
        minecraft.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_K, 0, GLFW.GLFW_RELEASE, 0);
        // The screen is expected to be open only after this client tick handles the key press.
        minecraft.tick();
        MeldedChallengesScreen screen = assertInstanceOf(MeldedChallengesScreen.class, minecraft.screen);

        // Centers a 287 by 189 area; e.g. on a 427 by 240 screen left is (427 - 287) / 2 = 70 and
        // top is (240 - 189) / 2 = 25, and the hover points below are offsets from that corner.
        int left = (screen.width - 287) / 2;
        int top = (screen.height - 189) / 2;
        // Mouse at (0, 0) hovers nothing, so only the node titles themselves are drawn.
        assertTrue(drawnTexts(0, 0).containsAll(List.of("Stone Age", "First Blood", "Groundwork", "Iron Age", "Deep Dive",
                "Rose Quarry", "Into the Fortress")));
        // left + 23, top - 4 lies above the centered area, over the default tab, whose tooltip is
        // its name.
        assertTrue(drawnTexts(left + 12 + 11, top - 18 + 5 + 9).contains("Challenges"), "the default tab's tooltip");
        // Hovers 13 pixels into the node at offset (100, 72); the tooltip shows the goal text and
        // the count toward it.
        List<String> ironAge = drawnTexts(left + 100 + 13, top + 72 + 13);
        assertTrue(ironAge.containsAll(List.of("Obtain 8 item.minecraft.iron_ingot", "3 / 8")), ironAge.toString());
        assertTrue(drawnTexts(left + 12 + 13, top + 72 + 13).contains("0 / 16"), "Stone Age has no progress yet");
    }

    @Test
    void theConfigScreenFactoryMakesTheModsConfigurationScreen() {
        ModContainer melded = ModList.get().getModContainerById("melded").orElseThrow();
        IConfigScreenFactory factory = melded.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // Called with a null parent screen; the factory is expected to return NeoForge's
        // ConfigurationScreen.
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(melded, null));
    }
}
