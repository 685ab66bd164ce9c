/*
 * Boots a full client with an integrated singleplayer server in a temporary world. It then checks
 * that the mod's blocks, items, data components, data-driven registries and command tree are
 * present. The client is started once for the class, and the test reads the global registries
 * directly.
 */
package jf.crimson.melded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ToolDefinitionRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeldedBootTest {
    /**
     * JUnit creates one temporary directory for this static field, and it is passed to the client
     * start for the whole class.
     */
    @TempDir
    static Path world;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        // The started client's integrated server is kept for the command and player checks below.
        server = Main.startClient(world, "Dev").getSingleplayerServer();
    }

    private static ResourceLocation melded(String path) {
        return ResourceLocation.fromNamespaceAndPath(Melded.MODID, path);
    }

    @Test
    void theModLoadsItsContentDataAndCommands() {
        assertEquals(ModBlocks.MELDING_TABLE.get(), BuiltInRegistries.BLOCK.get(melded("melding_table")));
        assertEquals(ModItems.PICKAXE.get(), BuiltInRegistries.ITEM.get(melded("pickaxe")));
        assertEquals(ModDataComponents.TOOL_STATS.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(melded("tool_stats")));
        // Exactly 35 special modifiers are expected, so adding or removing one means updating this
        // count.
        assertEquals(35, SpecialModifierRegistry.all().size());
        for (MeldedToolType tool : MeldedToolType.values()) {
            assertNotNull(ToolDefinitionRegistry.get(tool.id()), tool.id().toString());
        }
        // Each named material must have been loaded under the mod's namespace.
        for (String material : new String[] {"wood", "stone", "iron", "gold", "diamond", "netherite", "copper", "rhodonite"}) {
            assertNotNull(ToolMaterialRegistry.get(melded(material)), material);
        }
        var parse = server.getCommands().getDispatcher().parse("melded refresh", server.createCommandSourceStack());
        // The parse must report no errors and consume the whole input, so melded refresh is a
        // complete command and not just a prefix.
        assertTrue(parse.getExceptions().isEmpty() && !parse.getReader().canRead());
        // Both the server-side player and the client player must exist, which shows the world was
        // joined.
        assertTrue(server.getPlayerList().getPlayerByName("Dev") != null);
        assertNotNull(Minecraft.getInstance().player);
    }
}
