package jf.crimson.melded.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Optional;

import jf.crimson.melded.challenge.client.ClientUnlockProgress;
import jf.crimson.melded.recipe.MeldedToolRecipeResult;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ToolTierAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerMaterialProgressTest {
    private static final ResourceLocation RHODONITE = ResourceLocation.fromNamespaceAndPath("melded", "rhodonite");

    @TempDir
    static Path world;
    static Minecraft minecraft;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        // The client is kept so minecraft.player can be checked alongside the server player.
        minecraft = Main.startClient(world, "Dev");
        server = minecraft.getSingleplayerServer();
    }

    /**
     * Looked up each time because a respawn replaces the ServerPlayer object.
     */
    private static ServerPlayer dev() {
        return server.getPlayerList().getPlayerByName("Dev");
    }

    @Test
    void tiersAndMaterialUnlocksGateToolsOnTheServerAndTheSyncedClient() {
        ServerPlayer dev = dev();
        ItemStack trowel = new MeldedToolRecipeResult(MeldedToolType.TROWEL.id(), RHODONITE,
                ResourceLocation.fromNamespaceAndPath("melded", "wood"), Optional.empty()).createStack();
        ToolMaterialDefinition rhodonite = ToolMaterialRegistry.get(RHODONITE);
        // The trowel is locked on both the server and the client before any unlock.
        assertTrue(ToolTierAccess.isLocked(dev, trowel));
        assertTrue(ToolTierAccess.isLocked(minecraft.player, trowel));

        // Unlocks every trowel tier up to rhodonite's, and the client sees it without an explicit
        // sync.
        assertTrue(PlayerMaterialProgress.unlockThroughTier(dev, MeldedToolType.TROWEL, rhodonite.tier()));
        assertFalse(ToolTierAccess.isLocked(dev, trowel));
        assertFalse(ToolTierAccess.isLocked(minecraft.player, trowel));
        // rhodonite also needs its own unlock, and only counts for tools whose tier reaches it
        assertFalse(PlayerMaterialProgress.isMaterialUnlocked(dev, MeldedToolType.TROWEL, rhodonite));
        assertTrue(PlayerMaterialProgress.unlockMaterial(dev, RHODONITE));
        // A second unlock of the same material changes nothing and returns false.
        assertFalse(PlayerMaterialProgress.unlockMaterial(dev, RHODONITE));
        assertTrue(PlayerMaterialProgress.isMaterialUnlocked(dev, MeldedToolType.TROWEL, rhodonite));
        // The shovel's tier was never raised, so rhodonite does not count for it.
        assertFalse(PlayerMaterialProgress.isMaterialUnlocked(dev, MeldedToolType.SHOVEL, rhodonite));
        assertTrue(ClientUnlockProgress.isMaterialUnlocked(RHODONITE));
    }

    @Test
    void unlocksSurviveDeathAndSyncToTheRespawnedPlayer() {
        ServerPlayer dead = dev();
        ResourceLocation diamond = ResourceLocation.fromNamespaceAndPath("melded", "diamond");
        // Both tests share one server and player. This one uses the axe, mattock and diamond, and
        // the other the trowel, shovel and rhodonite, so the test order does not matter.
        PlayerMaterialProgress.setUnlockedTier(dead, MeldedToolType.AXE, 4);
        PlayerMaterialProgress.unlockTool(dead, MeldedToolType.MATTOCK);
        PlayerMaterialProgress.unlockMaterial(dead, diamond);

        // A respawn creates a new player object; the stored progress must be copied onto it.
        ServerPlayer respawned = server.getPlayerList().respawn(dead, false, Entity.RemovalReason.KILLED);
        assertNotSame(dead, respawned);
        assertSame(respawned, dev());
        assertEquals(4, PlayerMaterialProgress.getUnlockedTier(respawned, MeldedToolType.AXE));
        assertTrue(PlayerMaterialProgress.isToolUnlocked(respawned, MeldedToolType.MATTOCK));
        assertTrue(PlayerMaterialProgress.isSpecificMaterialUnlocked(respawned, diamond));

        // Going from 4 to 5 must also reach the client, which shows the respawned player still
        // syncs.
        assertTrue(PlayerMaterialProgress.unlockNextTier(respawned, MeldedToolType.AXE));
        assertEquals(5, ClientUnlockProgress.getUnlockedTier(MeldedToolType.AXE));
        assertTrue(ClientUnlockProgress.isToolUnlocked(MeldedToolType.MATTOCK));
    }
}
