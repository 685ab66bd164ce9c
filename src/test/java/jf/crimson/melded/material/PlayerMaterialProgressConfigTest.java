package jf.crimson.melded.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import jf.crimson.melded.challenge.client.ClientUnlockProgress;
import jf.crimson.melded.registry.ModAttachments;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerMaterialProgressConfigTest {
    private static final ResourceLocation RHODONITE = ResourceLocation.fromNamespaceAndPath("melded", "rhodonite");

    @TempDir
    static Path world;
    static MinecraftServer server;

    @BeforeAll
    static void boot() throws IOException {
        // The config is written before the game starts so it is read when the server loads.
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/melded-server.toml"), """
                [progression]
                unlockAllMaterials = true
                unlockAllToolTiers = true # all tiers
                unlockAllTools = true
                """);
        server = Main.startClient(world, "Dev").getSingleplayerServer();
    }

    @Test
    void serverOverridesUnlockEverythingWithoutTouchingStoredProgress() {
        ServerPlayer dev = server.getPlayerList().getPlayerByName("Dev");
        // With the override on, every tool reports tier 5.
        assertEquals(5, PlayerMaterialProgress.getUnlockedTier(dev, MeldedToolType.AXE));
        assertTrue(PlayerMaterialProgress.isToolUnlocked(dev, MeldedToolType.TROWEL));
        assertTrue(PlayerMaterialProgress.isMaterialUnlocked(dev, MeldedToolType.SHOVEL, ToolMaterialRegistry.get(RHODONITE)));

        // The client's view is filled from the overrides by this sync.
        PlayerMaterialProgress.syncToPlayer(dev);
        assertEquals(5, ClientUnlockProgress.getUnlockedTier(MeldedToolType.AXE));
        assertTrue(ClientUnlockProgress.isToolUnlocked(MeldedToolType.TROWEL));
        assertTrue(ClientUnlockProgress.isMaterialUnlocked(RHODONITE));

        // stored progress is kept apart: it can still be raised, and there is nothing stored to take away
        assertTrue(PlayerMaterialProgress.unlockNextTier(dev, MeldedToolType.AXE));
        assertEquals(2, dev.getData(ModAttachments.UNLOCKED_MATERIAL_TIERS).get("melded:axe"));
        // Nothing stored to lock, so both lock calls report no change.
        assertFalse(PlayerMaterialProgress.lockTool(dev, MeldedToolType.TROWEL));
        assertFalse(PlayerMaterialProgress.lockMaterial(dev, RHODONITE));
    }

    @Test
    void aValueWithATrailingCommentIsReadAsTheClientConsoleShows() {
        ServerPlayer dev = server.getPlayerList().getPlayerByName("Dev");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Captures console output; the finally block restores System.out even when the command
        // throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            server.getCommands().performPrefixedCommand(Main.createCommandSourceStack(dev), "/melded materialtier get pickaxe");
        } finally {
            System.setOut(console);
        }
        // strip drops the trailing line break the console adds.
        assertEquals("Dev has unlocked pickaxe material tier 5", printed.toString(StandardCharsets.UTF_8).strip());
    }
}
