package jf.crimson.melded.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import jf.crimson.melded.entity.MulberryBoat;
import jf.crimson.melded.entity.MulberryChestBoat;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MulberryBoatItemTest {
    @TempDir
    static Path world;
    static ServerPlayer dev;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        dev = Main.startClient(world, "Dev").getSingleplayerServer().getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
        // A 7 by 7 pool at y 62, below the player at y 64, so its surface is at y 63.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 62, z), Blocks.WATER.defaultBlockState());
            }
        }
    }

    /** The player, standing over the water and looking down at the given pitch, uses the held stack. */
    private static InteractionResult useLookingDown(ItemStack stack, float pitch) {
        // Resets the position before every use, so each boat is placed from the same spot.
        dev.setPos(0.5, 64.0, 0.5);
        dev.setXRot(pitch);
        dev.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return dev.gameMode.useItem(dev, level, stack, InteractionHand.MAIN_HAND);
    }

    private static <T extends Boat> List<T> boats(Class<T> type) {
        // The box covers the whole pool and the space above it.
        return level.getEntitiesOfClass(type, new AABB(-4, 60, -4, 4, 66, 4));
    }

    /** The item entities around the water, taken out of the level. */
    private static List<ItemStack> takeDrops() {
        // Discarding the drops keeps the next check from counting them again.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(-4, 60, -4, 4, 66, 4));
        drops.forEach(ItemEntity::discard);
        return drops.stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void theBoatItemsPlaceTheirBoatsOnWaterWhichBreakIntoTheirOwnItems() {
        // A pitch of -90 looks straight up, so nothing is hit and the item passes.
        assertEquals(InteractionResult.PASS, useLookingDown(new ItemStack(ModItems.MULBERRY_BOAT.get()), -90.0F));
        assertTrue(boats(Boat.class).isEmpty(), "nothing placed looking at the sky");

        assertTrue(useLookingDown(new ItemStack(ModItems.MULBERRY_BOAT.get()), 90.0F).consumesAction());
        assertTrue(dev.getMainHandItem().isEmpty());
        MulberryBoat boat = boats(MulberryBoat.class).getFirst();
        assertEquals(63.0, boat.getY(), 1.0E-6, "on the water's surface");
        // Boat damage adds up: 2 alone leaves it whole, and the next hit of 3 breaks it.
        boat.hurt(dev.damageSources().playerAttack(dev), 2.0F);
        assertTrue(boat.isAlive(), "one light hit does not break it");
        boat.hurt(dev.damageSources().playerAttack(dev), 3.0F);
        assertFalse(boat.isAlive());
        List<ItemStack> drops = takeDrops();
        assertEquals(1, drops.size());
        assertTrue(drops.getFirst().is(ModItems.MULBERRY_BOAT.get()));

        useLookingDown(new ItemStack(ModItems.MULBERRY_CHEST_BOAT.get()), 90.0F);
        boats(MulberryChestBoat.class).getFirst().hurt(dev.damageSources().playerAttack(dev), 5.0F);
        drops = takeDrops();
        assertTrue(boats(Boat.class).isEmpty());
        assertTrue(drops.size() == 1 && drops.getFirst().is(ModItems.MULBERRY_CHEST_BOAT.get()));

        useLookingDown(new ItemStack(ModItems.MULBERRY_CHEST_BOAT.get()), 90.0F);
        // A creative player's hit removes the boat without dropping anything. Survival mode is set
        // again afterwards so later uses consume the item.
        dev.setGameMode(GameType.CREATIVE);
        boats(MulberryChestBoat.class).getFirst().hurt(dev.damageSources().playerAttack(dev), 1.0F);
        dev.setGameMode(GameType.SURVIVAL);
        assertTrue(boats(Boat.class).isEmpty() && takeDrops().isEmpty(), "a creative player's hit leaves no item");
    }
}
