/*
 * Tests how a built modular pickaxe wears out and is repaired. Setup starts the integrated client
 * with a temporary world, fetches the player Dev and sets Dev's pickaxe material tier to 3 by
 * command before any tool is built. One test wears a copper pickaxe past its durability and checks
 * it stops in a broken state instead of being used up. The other breaks stone with a nearly worn
 * iron pickaxe and checks which repair kit in the inventory was spent. Both tests share the one
 * player, so each clears the inventory first.
 */
package jf.crimson.melded.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.item.RepairKitItem;
import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.ConductiveModifier;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModularToolDurabilityTest {
    @TempDir
    static Path world;
    /**
     * Shared by both tests, so inventory and held item carry over between them unless a test
     * resets them.
     */
    static ServerPlayer dev;

    @BeforeAll
    static void boot() {
        MinecraftServer server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev pickaxe 3");
    }

    /**
     * Each tool is built at its own x so the two builds do not share a block position; three
     * heads, no special part and two sticks match the pickaxe part counts of head 3, special 1 and
     * handle 2.
     */
    private static ItemStack pickaxe(int x, Item head) {
        return BuiltTools.build(dev, new BlockPos(x, 64, 8), MeldedToolType.PICKAXE, new ItemStack(head, 3),
                ItemStack.EMPTY, new ItemStack(Items.STICK, 2));
    }

    private static ItemStack kit(String material) {
        ItemStack kit = new ItemStack(ModItems.REPAIR_KIT.get());
        RepairKitItem.setMaterial(kit, ResourceLocation.fromNamespaceAndPath("melded", material));
        return kit;
    }

    /**
     * Sums stack counts over every inventory slot, counting only repair kits whose bound material
     * reads "melded:" plus the name; String.valueOf turns a null material into "null", so an
     * unbound kit never matches.
     */
    private static int kits(String material) {
        int count = 0;
        for (int slot = 0; slot < dev.getInventory().getContainerSize(); slot++) {
            ItemStack stack = dev.getInventory().getItem(slot);
            if (stack.is(ModItems.REPAIR_KIT.get()) && ("melded:" + material).equals(String.valueOf(RepairKitItem.getMaterial(stack)))) {
                count += stack.getCount();
            }
        }
        return count;
    }

    @Test
    void wearStopsAtTheBrokenStateWhereTheModifiersReadZero() {
        dev.getInventory().clearContent();
        ItemStack copper = pickaxe(0, Items.COPPER_INGOT);
        assertEquals(1, ToolModifierLevels.getLevel(copper, ConductiveModifier.ID));

        // Wear equal to the full max damage from a fresh tool goes past the end, so damage reports
        // true for the break.
        assertTrue(ModularToolDurability.damage(copper, copper.getMaxDamage(), dev), "this wear broke it");
        // The damage value stops one short of the maximum instead of destroying the stack, e.g.
        // 299 for a max damage of 300, and the count stays 1.
        assertEquals(copper.getMaxDamage() - 1, copper.getDamageValue());
        assertEquals(1, copper.getCount());
        assertEquals(0, ToolModifierLevels.getLevel(copper, ConductiveModifier.ID));
        // Once in the broken state, further wear is refused and damage returns false.
        assertFalse(ModularToolDurability.damage(copper, 1, dev), "a broken tool wears no further");
    }

    @Test
    void aToolBrokenWhileMiningIsRepairedFromTheBestBoundKitInTheInventory() {
        dev.getInventory().clearContent();
        ItemStack iron = pickaxe(4, Items.IRON_INGOT);
        dev.setItemInHand(InteractionHand.MAIN_HAND, iron);
        dev.getInventory().add(kit("wood"));
        dev.getInventory().add(kit("iron"));
        // Leaves two points, so the wear from breaking one stone puts the tool at max damage minus
        // one, the broken state, which starts the repair.
        iron.setDamageValue(iron.getMaxDamage() - 2);

        BlockPos stone = new BlockPos(2, 64, 0);
        dev.serverLevel().setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        dev.gameMode.destroyBlock(stone);

        // The iron kit repairs an iron head by half the durability; the wood kit would mend the handle by a fifth.
        assertEquals(iron.getMaxDamage() - 1 - (int) Math.ceil(iron.getMaxDamage() * 0.5), iron.getDamageValue());
        // Exactly one kit was spent and it was the iron one: with a max damage of 250 the expected
        // value is 249 - ceil(125) = 124.
        assertEquals(0, kits("iron"));
        assertEquals(1, kits("wood"));
    }
}
