/*
 * Tests tilling with a hoe. A gravel, sand or red sand block becomes its tilled block facing the
 * player, and one bit item is thrown up. boot turns Dev to yaw 90, facing west. till places a
 * block at x, y 64, puts the given stack in the main hand and uses it on the chosen face through
 * the server game mode. The failing cases check that a stick, a hit on the bottom face or a block
 * above each leave the gravel as it is.
 */
package jf.crimson.melded.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TilledGravelEventsTest {
    @TempDir
    static Path world;
    static ServerPlayer dev;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        dev = Main.startClient(world, "Dev").getSingleplayerServer().getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
        // Yaw 90 faces west, toward negative x, which is why the tilled blocks are expected to
        // face east.
        dev.setYRot(90.0F);
    }

    private static BlockPos till(int x, Block block, ItemStack held, Direction face) {
        BlockPos pos = new BlockPos(x, 64, 0);
        // The block is placed in its default state, replacing whatever was there.
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        dev.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The hit lands at the block's centre on the given face.
        dev.gameMode.useItemOn(dev, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
        return pos;
    }

    @Test
    void aHoeTillsGravelSandAndRedSandFacingThePlayerAndTurnsUpTheirBits() {
        ItemStack hoe = new ItemStack(Items.IRON_HOE);
        // Each row holds the source block, the tilled block expected from it, and the item
        // expected to drop.
        Object[][] cases = {
                {Blocks.GRAVEL, ModBlocks.TILLED_GRAVEL.get(), Items.FLINT},
                {Blocks.SAND, ModBlocks.TILLED_SAND.get(), ModItems.SANDSTONE_CHUNK.get()},
                {Blocks.RED_SAND, ModBlocks.TILLED_RED_SAND.get(), ModItems.RED_SANDSTONE_CHUNK.get()}};
        for (int i = 0; i < cases.length; i++) {
            // The cases sit at x = 0, 4 and 8, so each one-block search above a position sees only
            // its own drop.
            BlockPos pos = till(i * 4, (Block) cases[i][0], hoe, Direction.UP);
            assertEquals(((Block) cases[i][1]).defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.EAST),
                    level.getBlockState(pos), "a player looking west tills it facing east");
            // Searches only the block space directly above the tilled block.
            var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos.above()));
            assertEquals(1, drops.size());
            assertTrue(drops.getFirst().getItem().is((Item) cases[i][2]));
        }
        // The same hoe is used for all three cases and takes one damage per till, for a total of
        // 3.
        assertEquals(3, hoe.getDamageValue());
    }

    @Test
    void gravelStaysWithoutAHoeFromBelowOrUnderABlock() {
        assertTrue(level.getBlockState(till(20, Blocks.GRAVEL, new ItemStack(Items.STICK), Direction.UP)).is(Blocks.GRAVEL));
        assertTrue(level.getBlockState(till(24, Blocks.GRAVEL, new ItemStack(Items.IRON_HOE), Direction.DOWN)).is(Blocks.GRAVEL));
        // Stone in the space above x = 28 covers that gravel before the hoe is used.
        level.setBlockAndUpdate(new BlockPos(28, 65, 0), Blocks.STONE.defaultBlockState());
        assertTrue(level.getBlockState(till(28, Blocks.GRAVEL, new ItemStack(Items.IRON_HOE), Direction.UP)).is(Blocks.GRAVEL));
    }
}
