package jf.crimson.melded.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.recipe.MeldedToolRecipeResult;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolTierLockingConfigTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;

    @BeforeAll
    static void boot() throws IOException {
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/melded-server.toml"), "[progression]\nenableToolTierLocking = false\n");
        minecraft = Main.startClient(world, "Dev");
    }

    @Test
    void withTierLockingOffToolsAboveTheUnlockedTierStayUsable() {
        ServerPlayer dev = minecraft.getSingleplayerServer().getPlayerList().getPlayerByName("Dev");
        ItemStack trowel = new MeldedToolRecipeResult(MeldedToolType.TROWEL.id(),
                ResourceLocation.fromNamespaceAndPath("melded", "netherite"),
                ResourceLocation.fromNamespaceAndPath("melded", "wood"), Optional.empty()).createStack();
        assertEquals(5, ToolTierAccess.getRequiredTier(trowel));
        assertEquals(1, PlayerMaterialProgress.getUnlockedTier(dev, MeldedToolType.TROWEL));
        assertFalse(ToolTierAccess.isLocked(dev, trowel));
        assertFalse(ToolTierAccess.isLocked(minecraft.player, trowel));
    }
}
