/*
 * Checks the recipes, block drops and mining speeds that ship with the mod by acting as the player
 * Dev in a singleplayer world. boot starts that world once and sets Dev's axe and pickaxe material
 * tier to 5 by command, before any test builds a tool. All tests share the server, level and
 * player. craft feeds a nine-slot grid to Crafting.craft, and tool builds an iron-headed tool.
 * breakWith places a block at a fresh x, breaks it as Dev and returns the item stacks found near
 * it, and count totals one item among them.
 */
package jf.crimson.melded.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.Crafting;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The block data, recipes and loot tables that ship (src/generated/resources, src/main/resources), used as a player. */
class ShippedDataTest {
    @TempDir
    static Path world;
    static MinecraftServer server;
    static ServerPlayer dev;
    static ServerLevel level;
    /**
     * Shared across tests and advanced by 4 before each break, so the spots run x = 4, 8, 12 and
     * so on. The drop box of one block around a spot spans x 3 to 6 for the spot at 4 and x 7 to
     * 10 for the spot at 8, so no break picks up an earlier break's items.
     */
    static int nextX;

    @BeforeAll
    static void boot() {
        server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
        // Both tier commands run here, before any test, so every pickaxe and axe that tool builds
        // later is built with these tiers already set.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev axe 5");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev pickaxe 5");
    }

    private static ItemStack craft(Item... grid) {
        // Each Item becomes a one-count stack, in grid order. Items.AIR gives an empty stack,
        // which stands for an empty slot.
        return Crafting.craft(server, Arrays.stream(grid).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    private static ItemStack tool(MeldedToolType type) {
        // Three iron ingots go in the head slot, the special slot stays empty and two sticks go in
        // the handle slot. Every call uses the same build position.
        return BuiltTools.build(dev, new BlockPos(0, 64, -8), type, new ItemStack(Items.IRON_INGOT, 3), ItemStack.EMPTY,
                new ItemStack(Items.STICK, 2));
    }

    /** The player, holding the stack, breaks the state placed at a fresh spot; the stacks it dropped, by item. */
    private static List<ItemStack> breakWith(ItemStack held, BlockState state) {
        // Pre-increment: the counter moves before its value is used, so no two calls share a
        // position.
        BlockPos pos = new BlockPos(nextX += 4, 64, 0);
        level.setBlockAndUpdate(pos, state);
        dev.setItemInHand(InteractionHand.MAIN_HAND, held);
        dev.gameMode.destroyBlock(pos);
        // Fails here if the held stack could not break the block, before any drop is read.
        assertTrue(level.getBlockState(pos).isAir(), state + " broken");
        // Collects every item entity within one block of the broken position. The result is an
        // empty list when nothing dropped.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream().map(ItemEntity::getItem).toList();
    }

    private static int count(List<ItemStack> drops, Item item) {
        // Adds up the counts of all stacks of that item, so split stacks are summed. The result is
        // 0 when there are none.
        return drops.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void aMulberryLogCraftsFourPlanksAndPlanksCraftABoat() {
        Item air = Items.AIR;
        Item planks = ModItems.MULBERRY_PLANKS_ITEM.get();
        // The log sits alone in the first slot; the other eight slots are empty.
        ItemStack fromLog = craft(ModItems.MULBERRY_LOG_ITEM.get(), air, air, air, air, air, air, air, air);
        assertTrue(fromLog.is(planks));
        assertEquals(4, fromLog.getCount());
        // Row one is planks, empty, planks; row two is three planks; row three is empty.
        assertTrue(craft(planks, air, planks, planks, planks, planks, air, air, air).is(ModItems.MULBERRY_BOAT.get()));
    }

    @Test
    void aMeldedIronAxeCutsAMulberryLogFasterThanAHandAndTheLogDropsItself() {
        BlockState log = ModBlocks.MULBERRY_LOG.get().defaultBlockState();
        // The hand is emptied first so the baseline speed is the bare-hand speed.
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        float hand = dev.getDestroySpeed(log);
        ItemStack axe = tool(MeldedToolType.AXE);
        dev.setItemInHand(InteractionHand.MAIN_HAND, axe);
        assertTrue(dev.getDestroySpeed(log) > hand, "axe " + dev.getDestroySpeed(log) + ", hand " + hand);
        assertEquals(1, count(breakWith(axe, log), ModItems.MULBERRY_LOG_ITEM.get()));
    }

    @Test
    void aMeldedIronPickaxeBreaksRosestoneWhichDrops() {
        List<ItemStack> drops = breakWith(tool(MeldedToolType.PICKAXE), ModBlocks.ROSESTONE.get().defaultBlockState());
        assertEquals(1, count(drops, ModItems.ROSESTONE_ITEM.get()));
    }

    @Test
    void mulberryLeavesDropThemselvesOnlyToShears() {
        // PERSISTENT is set to true so the leaves do not decay on their own while placed.
        BlockState leaves = ModBlocks.MULBERRY_LEAVES.get().defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        Item leavesItem = ModItems.MULBERRY_LEAVES_ITEM.get();
        // Leaf loot is rolled anew on each break, so twenty bare-hand breaks must all yield no
        // leaves item before shears are tried.
        for (int i = 0; i < 20; i++) {
            assertEquals(0, count(breakWith(ItemStack.EMPTY, leaves), leavesItem), "by hand");
        }
        assertEquals(1, count(breakWith(new ItemStack(Items.SHEARS), leaves), leavesItem));
    }

    @Test
    void theUpperHalfOfADoorDropsNothingAndADoubleSlabDropsTwo() {
        BlockState upper = ModBlocks.MULBERRY_DOOR.get().defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER);
        // An empty list means no item entity at all appeared near the upper door half.
        assertEquals(List.of(), breakWith(ItemStack.EMPTY, upper));
        BlockState slab = ModBlocks.ROSESTONE_SLAB.get().defaultBlockState().setValue(SlabBlock.TYPE, SlabType.DOUBLE);
        assertEquals(2, count(breakWith(tool(MeldedToolType.PICKAXE), slab), ModItems.ROSESTONE_SLAB_ITEM.get()));
    }

    @Test
    void aRhodoniteClusterDropsChunksAndTheMeldingTableDropsItself() {
        List<ItemStack> cluster = breakWith(ItemStack.EMPTY, ModBlocks.RHODONITE_CLUSTER.get().defaultBlockState());
        // Only some chunks are required, not a set count, and the cluster must not drop itself.
        assertTrue(count(cluster, ModItems.RHODONITE_CHUNK.get()) > 0);
        assertEquals(0, count(cluster, ModBlocks.RHODONITE_CLUSTER.get().asItem()));
        List<ItemStack> table = breakWith(ItemStack.EMPTY, ModBlocks.MELDING_TABLE.get().defaultBlockState());
        assertEquals(1, count(table, ModItems.MELDING_TABLE_ITEM.get()));
    }
}
