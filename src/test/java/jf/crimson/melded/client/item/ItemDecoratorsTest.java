/*
 * Checks the slot decorations drawn for a Melded copper mattock. One client boot into a temporary
 * world grants the Dev player the mattock and material tier 2 through server commands, then builds
 * a mattock from four copper ingots, an empty slot and two sticks. The test charges that stack,
 * adds fatigue, puts it in Dev's main hand, draws its decorations, and compares the rectangles
 * GuiGraphics recorded with the expected overlay and bar.
 */
package jf.crimson.melded.client.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Set;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.modifier.state.ConductiveToolState;
import jf.crimson.melded.tool.MattockFatigue;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemDecoratorsTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;
    static ItemStack mattock;

    @BeforeAll
    static void boot() {
        minecraft = Main.startClient(world, "Dev");
        MinecraftServer server = minecraft.getSingleplayerServer();
        // The two commands run before BuiltTools.build, so Dev already holds the mattock unlock
        // and tier 2 when the tool is built.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded tool add Dev mattock");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev mattock 2");
        mattock = BuiltTools.build(server.getPlayerList().getPlayerByName("Dev"), new BlockPos(0, 64, 8), MeldedToolType.MATTOCK,
                new ItemStack(Items.COPPER_INGOT, 4), ItemStack.EMPTY, new ItemStack(Items.STICK, 2));
    }

    @Test
    void aHeldCopperMattocksSlotShowsItsFatigueOverlayAndChargeBar() {
        ConductiveToolState.fullyCharge(mattock);
        // Fatigue is stamped with the client level's current game time.
        MattockFatigue.addFatigue(mattock, 50, minecraft.level.getGameTime());
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, mattock);

        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        // The slot origin is (40, 20), so the overlay spans x 40 to 44 and y 20 to 36. The bar's
        // dark back covers rows 21 to 23 and its lit part row 21 to 22, both from x 42 to 55. The
        // fills are compared as sets, so their draw order does not matter.
        graphics.renderItemDecorations(minecraft.font, mattock, 40, 20);
        // A quarter fatigued: the overlay covers 4 of the 16 columns; fully charged: the whole 13-pixel bar is lit.
        assertEquals(Set.of(
                new GuiGraphics.DrawnFill(40, 20, 44, 36, 0x7FFFFFFF),
                new GuiGraphics.DrawnFill(42, 21, 55, 23, 0xFF000000),
                new GuiGraphics.DrawnFill(42, 21, 55, 22, 0xFF4A8DFF)), Set.copyOf(graphics.fills()));
    }
}
