/*
 * Drives the melding table screen on a shared client as the player Dev. Each test places a new
 * table and uses it, so the server opens the menu and the client opens the screen. The test then
 * renders frames and clicks at offsets from the centred 176 by 200 panel. The tool row, material
 * grid, part tabs, result slot and the page and challenges buttons are found by these offsets or
 * by reading back drawn texts and items. Server state is read from Dev's open container menu and
 * the table's block entity, and each test closes its menu before the next opens another.
 */
package jf.crimson.melded.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.api.tool.MeldedToolApi;
import jf.crimson.melded.block.entity.MeldingTableBlockEntity;
import jf.crimson.melded.menu.MeldingTableMenu;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.tool.MeldedToolType;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class MeldingTableScreenTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;
    static MinecraftServer server;
    static ServerPlayer dev;

    @BeforeAll
    static void boot() {
        // An addon's eighth table tool puts a second page in the tool row.
        MeldedToolApi.registerTool(ResourceLocation.fromNamespaceAndPath("addon", "paxel"), () -> Items.GOLDEN_PICKAXE, true);
        minecraft = Main.startClient(world, "Dev");
        server = minecraft.getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
    }

    /** The player uses a new table; the server opens its menu and the client its screen. */
    private static MeldingTableScreen openTable(int x) {
        BlockPos pos = new BlockPos(x, 64, 0);
        // Each test passes its own x (0, 4 or 8), so each one opens a fresh table at its own
        // position.
        dev.serverLevel().setBlockAndUpdate(pos, ModBlocks.MELDING_TABLE.get().defaultBlockState());
        // Dev uses the table's top face with an empty main hand, as a right click would.
        dev.gameMode.useItemOn(dev, dev.serverLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // One client tick handles the open-screen message, after which the screen must be the
        // table's.
        minecraft.tick();
        return assertInstanceOf(MeldingTableScreen.class, minecraft.screen);
    }

    private static GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        minecraft.screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /** The lines of the tooltip drawn beside the mouse. */
    private static List<String> tooltip(int mouseX, int mouseY) {
        // Tooltip lines are drawn 12 pixels right of the mouse, so only texts at that x are kept.
        return render(mouseX, mouseY).texts().stream().filter(text -> text.x() == mouseX + 12)
                .map(GuiGraphics.DrawnText::text).toList();
    }

    /** Where the material grid (left of the part slots) drew the item. */
    private static GuiGraphics.DrawnItem gridButton(MeldingTableScreen screen, Item item) {
        int left = (screen.width - 176) / 2;
        int top = (screen.height - 200) / 2;
        // The grid spans x below left + 58 and y from top + 30 up to top + 94, and the first drawn
        // stack of the item there is taken as its button.
        return render(0, 0).items().stream()
                .filter(drawn -> drawn.stack().is(item) && drawn.x() < left + 58 && drawn.y() >= top + 30 && drawn.y() < top + 94)
                .findFirst().orElseThrow();
    }

    private static void click(double x, double y) {
        minecraft.screen.mouseClicked(x, y, 0);
        // The tick lets the server and the client act on anything the click sent.
        minecraft.tick();
    }

    @Test
    void theScreenShowsTheToolNamesTheHeldMaterialsAndTheMaterialGridWithLocksAndStats() {
        dev.getInventory().add(new ItemStack(Items.IRON_INGOT, 5));
        dev.getInventory().add(new ItemStack(Items.STICK, 4));
        MeldingTableScreen screen = openTable(0);
        int left = (screen.width - 176) / 2;
        int top = (screen.height - 200) / 2;

        // Slots from index 4 on belong to the player's inventory, and the first four are the
        // table's.
        List<Slot> inventorySlots = screen.getMenu().slots.subList(4, screen.getMenu().slots.size());
        List<ItemStack> drawn = render(0, 0).items().stream()
                .filter(item -> inventorySlots.stream().anyMatch(slot -> item.x() == left + slot.x && item.y() == top + slot.y))
                .map(GuiGraphics.DrawnItem::stack).toList();
        for (Item held : List.of(Items.IRON_INGOT, Items.STICK)) {
            // For each held item, the counts drawn in inventory slots must add up to what the
            // server-side inventory holds.
            assertEquals(dev.getInventory().items.stream().filter(stack -> stack.is(held)).mapToInt(ItemStack::getCount).sum(),
                    drawn.stream().filter(stack -> stack.is(held)).mapToInt(ItemStack::getCount).sum(), "the held " + held);
        }
        List<String> names = new ArrayList<>();
        for (int index = 0; index < 7; index++) {
            // Tool buttons are 16 pixels apart from x 15, and adding 8 hovers the centre, so index
            // 6, the mattock, sits at left + 119.
            names.add(tooltip(left + 15 + index * 16 + 8, top + 11).getFirst());
        }
        assertEquals(List.of("Sword", "Spear", "Pickaxe", "Axe", "Shovel", "Hoe", "Mattock"), names);
        assertTrue(tooltip(left + 15 + 6 * 16 + 8, top + 11).contains("Locked"), "the mattock starts locked");

        click(left + 15 + 3 * 16 + 8, top + 11);
        assertEquals(MeldedToolType.AXE, ((MeldingTableMenu) dev.containerMenu).getSelectedTool());
        click(left + 88, top + 42 + 7); // the head part's tab
        GuiGraphics.DrawnItem iron = gridButton(screen, Items.IRON_INGOT);
        // Iron stays locked for the axe even if another test has raised Dev's tier, since that
        // command names only the pickaxe.
        assertEquals(List.of("item.minecraft.iron_ingot", "Tier 3", "Locked", "Requires tier 3"), tooltip(iron.x() + 8, iron.y() + 8));
        GuiGraphics.DrawnItem wood = gridButton(screen, Items.STICK);
        List<String> woodTooltip = tooltip(wood.x() + 8, wood.y() + 8);
        // Wood's head entry shows its tier, the three items a head needs and 59 durability.
        assertTrue(woodTooltip.containsAll(List.of("Tier 1", "Required: 3", "  Durability: 59")), woodTooltip.toString());
        click(left + 88, top + 78 + 7); // the handle part's tab
        wood = gridButton(screen, Items.STICK);
        assertTrue(tooltip(wood.x() + 8, wood.y() + 8).contains("  Durability Multiplier: ×1"), "the handle tab's grid");
        dev.closeContainer();
    }

    @Test
    void hoveringTheResultDrawsTheBuiltToolsStatLines() {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev pickaxe 3");
        MeldingTableScreen screen = openTable(8);
        int left = (screen.width - 176) / 2;
        int top = (screen.height - 200) / 2;
        click(left + 15 + 2 * 16 + 8, top + 11);
        // The parts go straight into the server menu's head and handle slots, and broadcastChanges
        // sends them to the client before the frame is rendered.
        dev.containerMenu.getSlot(0).set(new ItemStack(Items.IRON_INGOT, 3));
        dev.containerMenu.getSlot(2).set(new ItemStack(Items.STICK, 2));
        dev.containerMenu.broadcastChanges();
        // Shift is held so the result tooltip shows stat lines, and the finally block releases it
        // so later renders are not affected.
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            // Three iron and two sticks at pickaxe tier 3 give 250 durability and 4 attack damage.
            assertTrue(tooltip(left + 129 + 8, top + 60 + 8).containsAll(List.of("  Durability: 250", "  Attack Damage: 4")));
        } finally {
            InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
        dev.closeContainer();
    }

    @Test
    void clicksSelectAPageAutofillAMaterialOpenTheChallengesAndEscapeClosesTheMenu() {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev pickaxe 3");
        dev.getInventory().add(new ItemStack(Items.IRON_INGOT, 4));
        MeldingTableScreen screen = openTable(4);
        int left = (screen.width - 176) / 2;
        int top = (screen.height - 200) / 2;
        BlockPos pos = new BlockPos(4, 64, 0);

        // The button at (129, 7) pages the tool row forward, the table's block entity stores the
        // page, and page 1 draws the addon's golden pickaxe at top + 3.
        click(left + 129 + 2, top + 7 + 4);
        assertEquals(1, ((MeldingTableBlockEntity) dev.serverLevel().getBlockEntity(pos)).getToolPage());
        assertTrue(render(0, 0).items().stream().anyMatch(item -> item.stack().is(Items.GOLDEN_PICKAXE) && item.y() == top + 3),
                "the second page shows the addon's tool");
        // The button at (9, 7) goes back to page 0, and then the pickaxe, third in the row, is
        // selected.
        click(left + 9 + 2, top + 7 + 4);
        click(left + 15 + 2 * 16 + 8, top + 11);

        click(left + 88, top + 42 + 7);
        GuiGraphics.DrawnItem iron = gridButton(screen, Items.IRON_INGOT);
        // Clicking the iron button autofills the head slot from Dev's four ingots, moving three.
        click(iron.x() + 8, iron.y() + 8);
        assertEquals(3, dev.containerMenu.getSlot(0).getItem().getCount(), "the autofill packet moved a head's worth");
        assertEquals(3, screen.getMenu().getSlot(0).getItem().getCount(), "the client's menu shows it");

        // The button near (149, 0) opens the challenges screen over the table screen.
        click(left + 149 + 4, top + 4);
        assertInstanceOf(MeldedChallengesScreen.class, minecraft.screen);
        // The first Escape returns to the table screen, the second closes it, and the server then
        // puts Dev back on the inventory menu.
        minecraft.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
        assertSame(screen, minecraft.screen);
        minecraft.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
        assertEquals(null, minecraft.screen);
        assertSame(dev.inventoryMenu, dev.containerMenu, "closing the screen closed the server's menu");
    }
}
