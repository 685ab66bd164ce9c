package jf.crimson.melded.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.block.entity.MeldingTableBlockEntity;
import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.network.AutofillMaterialPacket;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * All tests share one client, its integrated server and the player Dev. Each test therefore uses a
 * table at its own x and sets the pickaxe tier it needs. A closed table keeps its stored tool, so
 * reusing a position would carry one over.
 */
class MeldingTableMenuTest {
    @TempDir
    static Path world;
    static MinecraftServer server;
    static ServerPlayer dev;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        // Started once for the class, logged in as "Dev", with the world in the temporary
        // directory; the tests drive the integrated server directly.
        server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
    }

    /**
     * Uses the block's top face at its centre with an empty main hand. Returns null when no
     * melding table menu opened for this player, which the one-player-at-a-time check relies on.
     */
    private static MeldingTableMenu open(ServerPlayer player, BlockPos pos) {
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return player.containerMenu instanceof MeldingTableMenu menu ? menu : null;
    }

    private static void command(String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    /**
     * Places a fresh table at (x, 64, 0), opens it for Dev and selects the pickaxe, ready for
     * materials in slots 0 to 2.
     */
    private static MeldingTableMenu table(int x) {
        BlockPos pos = new BlockPos(x, 64, 0);
        level.setBlockAndUpdate(pos, ModBlocks.MELDING_TABLE.get().defaultBlockState());
        MeldingTableMenu menu = open(dev, pos);
        menu.clickMenuButton(dev, MeldedToolType.PICKAXE.buttonId());
        return menu;
    }

    /** An iron pickaxe with a wood handle and the given special, built and taken at a new table. */
    private static ItemStack buildPickaxe(int x, ItemStack special) {
        // Iron is a tier 3 material, so the build gives a result only at pickaxe tier 3 or above.
        command("/melded materialtier set Dev pickaxe 3");
        return BuiltTools.build(dev, new BlockPos(x, 64, 0), MeldedToolType.PICKAXE,
                new ItemStack(Items.IRON_INGOT, 3), special, new ItemStack(Items.STICK, 2));
    }

    @Test
    void usingTheTableOpensItsMenuForOnePlayerAndSyncsTheMaterials() {
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(pos, ModBlocks.MELDING_TABLE.get().defaultBlockState());
        // Read before opening; opening must raise it once the materials reach the client.
        int generation = ToolMaterialRegistry.generation();

        assertInstanceOf(MeldingTableMenu.class, open(dev, pos));
        assertTrue(ToolMaterialRegistry.generation() > generation, "the client read the synchronized materials");

        ServerPlayer alex = new ServerPlayer(server, level, UUID.randomUUID(), "Alex");
        server.getPlayerList().placeNewPlayer(alex);
        // Dev still has this table open, so Alex gets no menu until Dev closes it.
        assertEquals(null, open(alex, pos));
        dev.closeContainer();
        assertInstanceOf(MeldingTableMenu.class, open(alex, pos));
        alex.closeContainer();
    }

    @Test
    void placedMaterialsBuildAToolThatTakingConsumesOnlyWhenTheTierIsUnlocked() {
        // Tier 1 first, so that once there are enough ingots the tier alone holds the result back.
        command("/melded materialtier set Dev pickaxe 1");
        BlockPos pos = new BlockPos(4, 64, 0);
        level.setBlockAndUpdate(pos, ModBlocks.MELDING_TABLE.get().defaultBlockState());
        MeldingTableMenu menu = open(dev, pos);
        assertTrue(menu.clickMenuButton(dev, MeldedToolType.PICKAXE.buttonId()));
        // Slot 0 takes the head material, slot 1 the special and slot 2 the handle, and slot 3
        // shows the result. Each change is followed by broadcastChanges before slot 3 is read.
        menu.getSlot(0).set(new ItemStack(Items.IRON_INGOT, 2));
        menu.getSlot(2).set(new ItemStack(Items.STICK, 5));
        menu.broadcastChanges();
        assertTrue(menu.getSlot(3).getItem().isEmpty(), "two ingots are too few for a pickaxe head");

        menu.getSlot(0).set(new ItemStack(Items.IRON_INGOT, 4));
        menu.broadcastChanges();
        assertTrue(menu.getSlot(3).getItem().isEmpty(), "iron is tier 3, the player has tier 1");

        // Raising the tier while the menu is open brings the result at the next broadcastChanges,
        // with no slot touched.
        command("/melded materialtier set Dev pickaxe 3");
        menu.broadcastChanges();
        ItemStack result = menu.getSlot(3).getItem();
        assertTrue(result.is(ModItems.PICKAXE.get()));
        assertEquals(ResourceLocation.fromNamespaceAndPath("melded", "iron"), ModularToolMaterials.getHead(result));
        assertEquals(ResourceLocation.fromNamespaceAndPath("melded", "wood"), ModularToolMaterials.getHandle(result));
        ToolStats stats = result.get(ModDataComponents.TOOL_STATS.get());
        assertEquals(250, stats.durability());
        assertEquals(250, result.getMaxDamage());
        assertEquals(4.0, stats.attackDamage(), 1e-9);

        // Taking the result uses only what the parts need: 4 ingots less 3 for the head leave 1,
        // and 5 sticks less 2 for the handle leave 3.
        menu.clicked(3, 0, ClickType.PICKUP, dev);
        assertTrue(menu.getCarried().is(ModItems.PICKAXE.get()));
        assertEquals(1, menu.getSlot(0).getItem().getCount());
        assertEquals(3, menu.getSlot(2).getItem().getCount());
        assertNotSame(result, menu.getSlot(3).getItem());
        assertTrue(dev.getAdvancements().isDone(server.getAdvancements().get(ResourceLocation.withDefaultNamespace("story/iron_tools"))));
        dev.closeContainer();
    }

    @Test
    void aStoredToolIsRepairedPerPartOrGetsANewPartComparedWithItsOriginalStats() {
        ItemStack pickaxe = buildPickaxe(8, ItemStack.EMPTY);
        pickaxe.setDamageValue(200);
        MeldingTableMenu menu = table(9);
        // Clicking slot 3 while carrying a tool stores that tool in the table for repair or part
        // changes.
        menu.setCarried(pickaxe);
        menu.clicked(3, 0, ClickType.PICKUP, dev);
        // More ingots than the repair needs, so the leftover shows how many it used.
        menu.getSlot(0).set(new ItemStack(Items.IRON_INGOT, 5));
        menu.broadcastChanges();
        ItemStack repaired = menu.getSlot(3).getItem();
        assertEquals(0, repaired.getDamageValue());
        menu.clicked(3, 0, ClickType.PICKUP, dev);
        assertEquals(3, menu.getSlot(0).getItem().getCount(), "two ingots mend 200 damage at 125 each");

        // The repaired tool is dropped from the cursor, so an empty click on slot 3 must bring
        // nothing back.
        menu.setCarried(ItemStack.EMPTY);
        menu.clicked(3, 0, ClickType.PICKUP, dev);
        assertTrue(menu.getSlot(3).getItem().isEmpty());
        menu.setCarried(repaired.copy());
        menu.clicked(3, 0, ClickType.PICKUP, dev);
        // Empties the head slot so that only the handle slot holds a material.
        menu.getSlot(0).setByPlayer(ItemStack.EMPTY);
        // Iron in the handle slot replaces the wood handle and lifts the max damage from 250 to
        // 300.
        menu.getSlot(2).set(new ItemStack(Items.IRON_INGOT, 2));
        menu.broadcastChanges();
        ItemStack swapped = menu.getSlot(3).getItem();
        assertEquals(ResourceLocation.fromNamespaceAndPath("melded", "iron"), ModularToolMaterials.getHandle(swapped));
        assertEquals(300, swapped.getMaxDamage());
        // ORIGINAL_TOOL_STATS keeps the stats the tool had before the change, which here are the
        // built pickaxe's.
        assertEquals(pickaxe.get(ModDataComponents.TOOL_STATS.get()), swapped.get(ModDataComponents.ORIGINAL_TOOL_STATS.get()));
        dev.closeContainer();
    }

    @Test
    void shearsRemoveTheSpecialAndAClosedTableKeepsItsTool() {
        ItemStack pickaxe = buildPickaxe(12, new ItemStack(Items.COPPER_INGOT));
        assertEquals(ResourceLocation.fromNamespaceAndPath("melded", "copper"), ModularToolMaterials.getSpecial(pickaxe));
        BlockPos pos = new BlockPos(13, 64, 0);
        level.setBlockAndUpdate(pos, ModBlocks.MELDING_TABLE.get().defaultBlockState());
        MeldingTableMenu menu = open(dev, pos);
        menu.setCarried(pickaxe);
        menu.clicked(3, 0, ClickType.PICKUP, dev);
        // Shears in the special slot strip the copper special from the result.
        menu.getSlot(1).set(new ItemStack(Items.SHEARS));
        menu.broadcastChanges();
        assertEquals(null, ModularToolMaterials.getSpecial(menu.getSlot(3).getItem()));

        // Taking the shears out withdraws the change before the table is closed.
        menu.getSlot(1).set(ItemStack.EMPTY);
        menu.broadcastChanges();
        dev.closeContainer();
        MeldingTableBlockEntity table = (MeldingTableBlockEntity) level.getBlockEntity(pos);
        assertEquals(ResourceLocation.fromNamespaceAndPath("melded", "copper"), ModularToolMaterials.getSpecial(table.getStoredTool()));
        assertFalse(table.getStoredTool().has(ModDataComponents.ORIGINAL_TOOL_STATS.get()), "a withdrawn change leaves no comparison");
    }

    @Test
    void lockedToolsAndMaterialsGiveNoResultAndShiftClickTakesTheToolIntoTheInventory() {
        // clickMenuButton returns false for a tool type Dev has not unlocked.
        MeldingTableMenu menu = table(20);
        assertFalse(menu.clickMenuButton(dev, MeldedToolType.MATTOCK.buttonId()), "the mattock starts locked");
        command("/melded materialtier set Dev pickaxe 3");
        menu.getSlot(0).set(new ItemStack(ModItems.RHODONITE_CHUNK.get(), 3));
        menu.getSlot(2).set(new ItemStack(Items.STICK, 2));
        menu.broadcastChanges();
        assertTrue(menu.getSlot(3).getItem().isEmpty(), "rhodonite needs its own unlock");

        // Once rhodonite is added, the result appears at the next broadcastChanges.
        command("/melded material add Dev melded:rhodonite");
        menu.broadcastChanges();
        // Shift-clicking the result moves the tool straight into the inventory and uses up all 3
        // chunks and 2 sticks.
        menu.quickMoveStack(dev, 3);
        assertTrue(menu.getSlot(0).getItem().isEmpty() && menu.getSlot(2).getItem().isEmpty());
        assertTrue(dev.getInventory().items.stream().anyMatch(stack -> stack.is(ModItems.PICKAXE.get())));
        dev.closeContainer();
    }

    @Test
    void aToolTakenBeforeTheScreenClosesIsHeldAlikeOnTheClient() {
        // Emptied first, so the tool that goes back into the inventory is the main-hand item
        // checked below.
        dev.getInventory().clearContent();
        command("/melded materialtier set Dev pickaxe 3");
        MeldingTableMenu menu = table(24);
        menu.getSlot(0).set(new ItemStack(Items.IRON_INGOT, 3));
        menu.getSlot(2).set(new ItemStack(Items.STICK, 2));
        menu.broadcastChanges();
        menu.clicked(3, 0, ClickType.PICKUP, dev);
        // The client closes the screen while the tool is still on the cursor. The server handles
        // the close during the tick that follows.
        Minecraft.getInstance().player.closeContainer();
        server.tickServer(() -> true);
        assertTrue(dev.getMainHandItem().is(ModItems.PICKAXE.get()), "the carried tool went back into the inventory");
        assertTrue(ItemStack.matches(dev.getMainHandItem(), Minecraft.getInstance().player.getMainHandItem()));
    }

    @Test
    void autofillFromTheClientMovesTheRequiredCountFromTheInventory() {
        MeldingTableMenu menu = table(16);
        dev.getInventory().add(new ItemStack(Items.IRON_INGOT, 5));
        // Asks the server to fill slot 0 of this menu with melded:iron from iron ingots. 3 of the
        // 5 ingots move, the count a pickaxe head takes, leaving 2.
        PacketDistributor.sendToServer(new AutofillMaterialPacket(menu.containerId, 0,
                ResourceLocation.fromNamespaceAndPath("melded", "iron"), ResourceLocation.withDefaultNamespace("iron_ingot")));
        assertEquals(3, menu.getSlot(0).getItem().getCount());
        assertEquals(2, dev.getInventory().items.stream().filter(stack -> stack.is(Items.IRON_INGOT)).mapToInt(ItemStack::getCount).sum());
        dev.closeContainer();
    }
}
