/*
 * Boots a client with its integrated server once for the class, then checks that the toast overlay
 * draws the expected titles and icons after challenge completions and command-driven unlocks. The
 * test writes an extra tab file into the temporary world, gives the Dev player items, ticks the
 * server so the periodic checks can run, issues two unlock commands, and renders the toasts into a
 * recording GuiGraphics whose captured texts and items are asserted.
 */
package jf.crimson.melded.challenge.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeToastsTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        // The player name given here is the one every later getPlayerByName("Dev") lookup depends
        // on.
        minecraft = Main.startClient(world, "Dev");
        server = minecraft.getSingleplayerServer();
    }

    @Test
    void completedNodesAndUnlocksShowTheirToasts() throws IOException {
        // A node without rewards shows the completion toast; Iron Age shows its tier rewards' toasts.
        Files.writeString(world.resolve("melded/challenge_tabs/extra.tab"), """
                {"name": "Extra", "description": "", "icon": "minecraft:book", "version": 1, "links": [],
                 "nodes": [{"id": "shiny", "name": "Shiny", "description": "", "icon": "minecraft:diamond", "x": 12, "y": 12,
                            "challenges": [{"id": "diamond", "obtain_item": {"itemId": "minecraft:diamond", "count": 1}}],
                            "rewards": []}]}
                """);
        server.getPlayerList().getPlayerByName("Dev").getInventory().add(new ItemStack(Items.IRON_INGOT, 8));
        // One diamond meets the extra tab's obtain_item count of 1; the eight iron ingots match
        // the Iron Age goal of 8 that MeldedClientTest reads from the screen.
        server.getPlayerList().getPlayerByName("Dev").getInventory().add(new ItemStack(Items.DIAMOND));
        // Ten ticks span one full ten-tick check cycle, which ChallengeProgressTest shows is when
        // held items are checked, so fewer ticks could miss it.
        for (int tick = 0; tick < 10; tick++) {
            server.tickServer(() -> true);
        }
        // Both commands run before the render below, so their toasts must already be queued when
        // it draws them.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded tool add Dev mattock");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded material add Dev melded:rhodonite");

        // A fresh GuiGraphics records what is drawn, so the assertions see only this one render
        // pass.
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        minecraft.getToasts().render(graphics);
        List<String> texts = graphics.texts().stream().map(GuiGraphics.DrawnText::text).toList();
        // containsAll ignores order and extra entries, so the toasts may stack in any order; the
        // full list is the failure message.
        assertTrue(texts.containsAll(List.of("Shiny", "Complete", "Material Tier Unlocked", "Pickaxe: tier 3",
                "Tool Unlocked", "Mattock", "Material Unlocked", "Rhodonite Chunk")), texts.toString());
        assertTrue(graphics.items().stream().anyMatch(item -> item.stack().is(Items.IRON_INGOT)), "the tier's material icon");
    }
}
