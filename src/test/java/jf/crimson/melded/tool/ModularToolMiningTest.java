/*
 * Tests that a built iron pickaxe mines through the game's own block-breaking code. Setup builds
 * one pickaxe, puts it in Dev's main hand and stands Dev on the ground at the origin, so every
 * test uses the same tool and position. The first test compares destroy speed with the tool's
 * ToolStats, drives a client-style break through server ticks and checks the tick count, the drop
 * and one point of wear. The second checks that the mining level decides whether stone and
 * obsidian drop items.
 */
package jf.crimson.melded.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModularToolMiningTest {
    @TempDir
    static Path world;
    static ServerPlayer dev;
    static ServerLevel level;
    /**
     * One stack shared by both tests, so its wear accumulates; the first test reads the wear
     * before mining instead of assuming zero.
     */
    static ItemStack pickaxe;

    @BeforeAll
    static void boot() {
        MinecraftServer server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev pickaxe 3");
        pickaxe = BuiltTools.build(dev, new BlockPos(0, 64, 8), MeldedToolType.PICKAXE,
                new ItemStack(Items.IRON_INGOT, 3), ItemStack.EMPTY, new ItemStack(Items.STICK, 2));
        dev.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
        dev.setPos(0.5, 64.0, 0.5);
        // Being on the ground matters because the game cuts the player's break speed to a fifth
        // while airborne, which would throw off the tick count.
        dev.setOnGround(true);
    }

    private static BlockPos place(int x, int z, Block block) {
        BlockPos pos = new BlockPos(x, 64, z);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    private static int drops(BlockPos pos) {
        // Counts dropped item entities inside the single block's box at pos.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos)).size();
    }

    @Test
    void aBuiltPickaxeMinesStoneAtItsMiningSpeedAndWearsThroughTheItem() {
        ToolStats stats = pickaxe.get(ModDataComponents.TOOL_STATS.get());
        int wear = pickaxe.getDamageValue();
        // On stone the player's destroy speed equals the tool's mining speed, which also shows no
        // other factor is applied.
        assertEquals((float) stats.miningSpeed(), dev.getDestroySpeed(Blocks.STONE.defaultBlockState()));
        assertEquals(1.0F, dev.getDestroySpeed(Blocks.DIRT.defaultBlockState()), "dirt is not a pickaxe's block");

        // As a client mines: start, stop before the block gave way; the server goes on each tick until it breaks.
        BlockPos stone = place(2, 0, Blocks.STONE);
        // 320 is passed as the world height and 0 as the action sequence.
        dev.gameMode.handleBlockBreakAction(stone, Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
        dev.gameMode.handleBlockBreakAction(stone, Action.STOP_DESTROY_BLOCK, Direction.UP, 320, 0);
        int ticks = 0;
        // The 200-tick cap ends the loop if the block never breaks, so the assertions fail instead
        // of the test hanging.
        while (!level.getBlockState(stone).isAir() && ticks < 200) {
            dev.tick();
            ticks++;
        }
        // A correct tool takes speed / hardness / 30 of the block a tick; stone's hardness is 1.5.
        assertEquals(Math.ceil(1.5 * 30 / stats.miningSpeed()) - 1, ticks, 1.0);
        assertEquals(1, drops(stone));
        assertEquals(wear + 1, pickaxe.getDamageValue());
    }

    @Test
    void theMiningLevelDecidesWhetherAMineableBlockDrops() {
        assertEquals(2, pickaxe.get(ModDataComponents.TOOL_STATS.get()).miningLevel(), "iron mines below diamond tier");
        BlockPos stone = place(-2, 0, Blocks.STONE);
        BlockPos obsidian = place(0, -2, Blocks.OBSIDIAN);
        assertTrue(pickaxe.isCorrectToolForDrops(level.getBlockState(stone)));
        assertFalse(pickaxe.isCorrectToolForDrops(level.getBlockState(obsidian)));

        // destroyBlock removes both blocks; only the stone yields an item, since the tool is not
        // correct for obsidian.
        dev.gameMode.destroyBlock(stone);
        dev.gameMode.destroyBlock(obsidian);
        assertTrue(level.getBlockState(stone).isAir() && level.getBlockState(obsidian).isAir());
        assertEquals(1, drops(stone));
        assertEquals(0, drops(obsidian), "obsidian needs a diamond-tier pickaxe");
    }
}
