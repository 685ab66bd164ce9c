/*
 * Test helper that builds a tool through the real melding table flow on the server. It places the
 * block, opens its menu with an empty-handed use, selects the tool type, fills the part slots and
 * takes the output. Tests that use it therefore go through the menu's own crafting logic.
 */
package jf.crimson.melded;

import jf.crimson.melded.menu.MeldingTableMenu;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Builds a tool as a player does: a melding table is placed and used, the parts are laid in, the result taken. */
public final class BuiltTools {
    private BuiltTools() {
    }

    public static ItemStack build(ServerPlayer player, BlockPos tablePos, MeldedToolType type, ItemStack head,
            ItemStack special, ItemStack handle) {
        ServerLevel level = player.serverLevel();
        level.setBlockAndUpdate(tablePos, ModBlocks.MELDING_TABLE.get().defaultBlockState());
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(tablePos), Direction.UP, tablePos, false));
        // The cast relies on the use above having opened the melding table menu; any other open
        // menu throws ClassCastException.
        MeldingTableMenu menu = (MeldingTableMenu) player.containerMenu;
        menu.clickMenuButton(player, type.buttonId());
        // Slots 0, 1 and 2 take the head, special and handle parts; slot 3 is the output clicked
        // below.
        menu.getSlot(0).set(head);
        menu.getSlot(1).set(special);
        menu.getSlot(2).set(handle);
        menu.broadcastChanges();
        // A pickup click on the output puts the tool on the cursor. The tool is taken and the
        // cursor cleared so that closing the menu does not give the tool back to the player.
        menu.clicked(3, 0, ClickType.PICKUP, player);
        ItemStack tool = menu.getCarried();
        menu.setCarried(ItemStack.EMPTY);
        player.closeContainer();
        return tool;
    }
}
