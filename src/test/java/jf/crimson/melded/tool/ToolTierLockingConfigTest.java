/*
 * Checks that turning off tool tier locking in the server config lets a player use tools above
 * their unlocked tier. Setup writes the config file into the world folder before starting the
 * client, so it is in place when the server loads. One test builds a tier-5 netherite trowel and
 * checks that a player at tier 1 is locked out neither on the server nor on the client. The other
 * builds iron tools straight from recipe results and checks that the pickaxe breaks stone and the
 * sword hurts a zombie.
 */
package jf.crimson.melded.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.recipe.MeldedToolRecipeResult;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolTierLockingConfigTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;

    @BeforeAll
    static void boot() throws IOException {
        // The file must exist before startClient, since the server reads it while the world loads;
        // written afterwards it would not apply to this run.
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/melded-server.toml"), "[progression]\nenableToolTierLocking = false\n");
        minecraft = Main.startClient(world, "Dev");
    }

    @Test
    void withTierLockingOffToolsAboveTheUnlockedTierStayUsable() {
        ServerPlayer dev = minecraft.getSingleplayerServer().getPlayerList().getPlayerByName("Dev");
        // Built straight from a recipe result, with a netherite head, a wood handle and no special
        // part, instead of through the crafting block.
        ItemStack trowel = new MeldedToolRecipeResult(MeldedToolType.TROWEL.id(),
                ResourceLocation.fromNamespaceAndPath("melded", "netherite"),
                ResourceLocation.fromNamespaceAndPath("melded", "wood"), Optional.empty()).createStack();
        assertEquals(5, ToolTierAccess.getRequiredTier(trowel));
        // The gap between required tier 5 and unlocked tier 1 is what locking would normally act
        // on.
        assertEquals(1, PlayerMaterialProgress.getUnlockedTier(dev, MeldedToolType.TROWEL));
        assertFalse(ToolTierAccess.isLocked(dev, trowel));
        // minecraft.player is the client-side player, so the check holds on both sides, not only
        // for the server player.
        assertFalse(ToolTierAccess.isLocked(minecraft.player, trowel));
    }

    @Test
    void withTierLockingOffAnIronPickaxeMinesAndAnIronSwordHitsAtTierOne() {
        ServerPlayer dev = minecraft.getSingleplayerServer().getPlayerList().getPlayerByName("Dev");
        dev.setItemInHand(InteractionHand.MAIN_HAND, new MeldedToolRecipeResult(MeldedToolType.PICKAXE.id(),
                ResourceLocation.fromNamespaceAndPath("melded", "iron"),
                ResourceLocation.fromNamespaceAndPath("melded", "wood"), Optional.empty()).createStack());
        BlockPos stone = new BlockPos(2, 63, 2);
        dev.serverLevel().setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        dev.gameMode.destroyBlock(stone);
        assertTrue(dev.serverLevel().getBlockState(stone).isAir());

        dev.setItemInHand(InteractionHand.MAIN_HAND, new MeldedToolRecipeResult(MeldedToolType.SWORD.id(),
                ResourceLocation.fromNamespaceAndPath("melded", "iron"),
                ResourceLocation.fromNamespaceAndPath("melded", "wood"), Optional.empty()).createStack());
        // The zombie stands one block east of the origin and is added to the level before the
        // attack; lower health proves the sword dealt damage at tier one.
        Zombie zombie = EntityType.ZOMBIE.create(dev.serverLevel());
        zombie.setPos(1.5, 64, 0.5);
        dev.serverLevel().addFreshEntity(zombie);
        dev.attack(zombie);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
    }
}
