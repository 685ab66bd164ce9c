/*
 * Checks that an inventory an addon registers through RepairKitInventoryApi is used for repair
 * kits when a tool is about to break. A nearly broken iron pickaxe mines one stone. One iron kit
 * is then taken from a custom item handler, and the provider's save callback runs.
 */
package jf.crimson.melded.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.item.RepairKitItem;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepairKitInventoryApiTest {
    @TempDir
    static Path world;
    static ServerPlayer dev;

    @BeforeAll
    static void boot() {
        MinecraftServer server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        // Sets Dev's pickaxe material tier to 3 before any tool is built; the iron build in the
        // test runs after it.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev pickaxe 3");
    }

    @Test
    void aToolBreakingMidUseIsRepairedFromAnInventoryAnAddonRegistered() {
        // Three iron ingots as the head, no special part, and two sticks as the handle.
        ItemStack pickaxe = BuiltTools.build(dev, new BlockPos(0, 64, 8), MeldedToolType.PICKAXE,
                new ItemStack(Items.IRON_INGOT, 3), ItemStack.EMPTY, new ItemStack(Items.STICK, 2));
        ItemStack kit = RepairKitItem.createBrickKit();
        RepairKitItem.setMaterial(kit, ResourceLocation.fromNamespaceAndPath("melded", "iron"));
        kit.setCount(2);
        // The kit sits in the middle slot of three, after an empty first slot.
        ItemStackHandler backpack = new ItemStackHandler(3);
        backpack.setStackInSlot(1, kit);
        // A one-element array lets the lambda record that the save callback ran.
        boolean[] saved = {false};
        // The provider hands the backpack and a save callback to the consumer; the callback sets
        // the flag when invoked.
        RepairKitInventoryApi.register((player, consumer) -> consumer.accept(backpack, () -> saved[0] = true));

        // Two points short of breaking: mining one stone alone would leave damage at max minus 1,
        // which the first assertion below rules out.
        pickaxe.setDamageValue(pickaxe.getMaxDamage() - 2);
        dev.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
        BlockPos stone = new BlockPos(2, 64, 0);
        dev.serverLevel().setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        assertTrue(dev.gameMode.destroyBlock(stone));

        assertTrue(pickaxe.getDamageValue() < pickaxe.getMaxDamage() - 1, "repaired: " + pickaxe.getDamageValue());
        // Only one of the two kits was used.
        assertEquals(1, backpack.getStackInSlot(1).getCount());
        assertTrue(saved[0]);
    }
}
