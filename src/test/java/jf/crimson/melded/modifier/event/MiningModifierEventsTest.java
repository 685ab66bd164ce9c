/*
 * Builds iron pickaxes, and one copper spear, whose special part gives a single modifier, holds
 * them in Dev's main hand, and checks mining effects: destroy speed, reach, drops, block use and
 * the block-break game event. boot starts client and server, sets Dev's pickaxe tier to 3 and
 * spear tier to 2, and builds the plain pickaxe used as the baseline. The shared counters tables
 * and blocks give every build and every placed block its own x position, so no test mines
 * another's block. Pickaxe speeds are compared with plainSpeed measured within the same test.
 */
package jf.crimson.melded.modifier.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.ModifierMaterials;
import jf.crimson.melded.modifier.state.ConductiveToolState;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.VanillaGameEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Modifiers that act while mining, each on a tool built with the modifier's special part. */
class MiningModifierEventsTest {
    /**
     * JUnit fills this static directory before the BeforeAll method runs, and it becomes the
     * folder the client starts its world in.
     */
    @TempDir
    static Path world;
    static ServerPlayer dev;
    static ServerLevel level;
    static ItemStack plain;
    /**
     * Count of tables used; builds sit at x = 20 + 2 * tables on row z 20.
     */
    static int tables;
    /**
     * Count of blocks placed; blocks sit at x = -3 + blocks on row z 2, so the first three are at
     * -3, -2 and -1.
     */
    static int blocks;

    @BeforeAll
    static void boot() {
        MinecraftServer server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev pickaxe 3");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev spear 2");
        dev.setPos(0.5, 64.0, 0.5);
        dev.setOnGround(true);
        // An empty special part gives the baseline pickaxe; like every build it also ends up in
        // Dev's hand.
        plain = pickaxe(ItemStack.EMPTY);
    }

    /** An iron pickaxe with a special part that gives the modifier, built and held. */
    private static ItemStack pickaxe(String modifier, int level) {
        return pickaxe(ModifierMaterials.special(ResourceLocation.fromNamespaceAndPath("melded", modifier), level));
    }

    private static ItemStack pickaxe(ItemStack special) {
        ItemStack tool = BuiltTools.build(dev, new BlockPos(20 + 2 * tables++, 64, 20), MeldedToolType.PICKAXE,
                new ItemStack(Items.IRON_INGOT, 3), special, new ItemStack(Items.STICK, 2));
        // Building equips the tool, so the latest pickaxe call in a test decides what Dev mines
        // with.
        dev.setItemInHand(InteractionHand.MAIN_HAND, tool);
        return tool;
    }

    private static BlockPos place(Block block) {
        BlockPos pos = new BlockPos(-3 + blocks++, 64, 2);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    /** Breaks a new block of the kind with the held tool; returns the items dropped into the world. */
    private static List<ItemStack> mine(Block block) {
        BlockPos pos = place(block);
        // Breaking through the player's game mode runs the held tool's mining handlers; only items
        // inside the block's own box are collected, so drops from earlier blocks at other
        // positions are not counted.
        dev.gameMode.destroyBlock(pos);
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos)).stream().map(ItemEntity::getItem).toList();
    }

    private static float stoneSpeed() {
        return dev.getDestroySpeed(Blocks.STONE.defaultBlockState());
    }

    private static float plainSpeed() {
        dev.setItemInHand(InteractionHand.MAIN_HAND, plain);
        return stoneSpeed();
    }

    @Test
    void sharpenedDoublesTheSpeedOnACriticalRoll() {
        float plainSpeed = plainSpeed();
        pickaxe("sharpened", 5);
        // By the message, level 5 makes every roll critical, so the speed is always doubled.
        assertEquals(2.0F * plainSpeed, stoneSpeed(), 1e-4, "level 5 gives a crit chance of 1");
    }

    @Test
    void radiantSpeedsMiningUnderTheOpenDaySkyOnly() {
        float plainSpeed = plainSpeed();
        pickaxe("radiant", 1);
        // Dev is ticked after each change so the speed reflects the current sky.
        dev.tick();
        assertEquals(1.2F * plainSpeed, stoneSpeed(), 1e-4);
        // A stone block six above Dev's column covers the sky; it is removed at the end so later
        // tests are not roofed.
        BlockPos roof = new BlockPos(0, 70, 0);
        level.setBlockAndUpdate(roof, Blocks.STONE.defaultBlockState());
        dev.tick();
        assertEquals(plainSpeed, stoneSpeed(), 1e-4);
        level.removeBlock(roof, false);
    }

    @Test
    void submersiveWinsBackSpeedAndReachUnderWater() {
        BlockPos eyes = BlockPos.containing(dev.getEyePosition());
        // Water at the eye block puts Dev underwater before the plain speed is taken, so both
        // speeds are measured underwater.
        level.setBlockAndUpdate(eyes, Blocks.WATER.defaultBlockState());
        float plainSpeed = plainSpeed();
        pickaxe("submersive", 1);
        dev.tick();
        assertEquals(1.5F * plainSpeed, stoneSpeed(), 1e-4);
        // Submersive adds 0.5 to the 4.5 base block interaction range.
        assertEquals(4.5 + 0.5, dev.blockInteractionRange(), 1e-9);
        level.setBlockAndUpdate(eyes, Blocks.AIR.defaultBlockState());
        dev.tick();
        // Once the water is gone and Dev has ticked, the range is back to 4.5.
        assertEquals(4.5, dev.blockInteractionRange(), 1e-9);
    }

    @Test
    void harvestSpeedsMiningForAWhileAfterAnOre() {
        float plainSpeed = plainSpeed();
        pickaxe("harvest", 1);
        mine(Blocks.STONE);
        // Stone gives no bonus; iron ore then gives 1.2 times the plain speed.
        assertEquals(plainSpeed, stoneSpeed(), 1e-4, "stone is no ore");
        mine(Blocks.IRON_ORE);
        assertEquals(1.2F * plainSpeed, stoneSpeed(), 1e-4);
        // Forty player ticks later the bonus has ended.
        for (int tick = 0; tick < 40; tick++) {
            dev.tick();
        }
        assertEquals(plainSpeed, stoneSpeed(), 1e-4);
    }

    @Test
    void relocationPutsTheDropsIntoTheInventory() {
        pickaxe("relocation", 1);
        // No item entity is left at the block, and exactly one raw iron is counted across the
        // inventory.
        assertEquals(List.of(), mine(Blocks.IRON_ORE));
        assertEquals(1, dev.getInventory().items.stream().filter(stack -> stack.is(Items.RAW_IRON)).mapToInt(ItemStack::getCount).sum());
    }

    @Test
    void silkyAndSmeltingChangeWhatAnOreDrops() {
        dev.setItemInHand(InteractionHand.MAIN_HAND, plain);
        // A plain pickaxe gives raw iron, silky gives the ore block itself, and smelting gives the
        // ingot.
        assertEquals(Items.RAW_IRON, mine(Blocks.IRON_ORE).getFirst().getItem());
        pickaxe("silky", 1);
        assertEquals(Items.IRON_ORE, mine(Blocks.IRON_ORE).getFirst().getItem(), "silk touch");
        pickaxe("smelting", 1);
        assertEquals(Items.IRON_INGOT, mine(Blocks.IRON_ORE).getFirst().getItem(), "the raw iron smelted");
    }

    @Test
    void smeltingLightsCampfiresAndPrimesTnt() {
        ItemStack tool = pickaxe("smelting", 1);
        BlockPos campfire = place(Blocks.CAMPFIRE);
        // The campfire is placed and then replaced with an unlit one so there is something to
        // light.
        level.setBlockAndUpdate(campfire, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        BlockPos tnt = place(Blocks.TNT);
        int wear = tool.getDamageValue();

        dev.gameMode.useItemOn(dev, level, tool, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(campfire), Direction.UP, campfire, false));
        // Using the smelting pickaxe on the unlit campfire lights it.
        assertTrue(level.getBlockState(campfire).getValue(CampfireBlock.LIT));
        dev.gameMode.useItemOn(dev, level, tool, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(tnt), Direction.UP, tnt, false));
        // On TNT the block becomes air and exactly one primed TNT appears in its place; the two
        // uses cost one wear each, 2 in all.
        assertTrue(level.getBlockState(tnt).isAir());
        assertEquals(1, level.getEntitiesOfClass(PrimedTnt.class, new AABB(tnt)).size());
        assertEquals(wear + 2, tool.getDamageValue());
    }

    @Test
    void leechingSilencesTheBlockBreaking() {
        List<BlockPos> heard = new ArrayList<>();
        // The listener runs at lowest priority, skips cancelled events, and records the position
        // of each block-destroy event; it stays registered on the bus after this test.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, VanillaGameEvent.class, event -> {
            if (event.getVanillaEvent().is(GameEvent.BLOCK_DESTROY)) {
                heard.add(BlockPos.containing(event.getEventPosition()));
            }
        });
        dev.setItemInHand(InteractionHand.MAIN_HAND, plain);
        mine(Blocks.STONE);
        // The plain pickaxe's break is heard once; the leeching break adds nothing, so the count
        // stays at 1.
        assertEquals(1, heard.size(), "a plain pickaxe's breaking is heard");
        pickaxe("leeching", 1);
        mine(Blocks.STONE);
        assertEquals(1, heard.size());
    }

    @Test
    void lightningChargesAConductiveSpearWhoseKineticHitBurstsIntoFasterMining() {
        // Copper fills both head and special slots, and the message below reads conductive 2.
        ItemStack spear = BuiltTools.build(dev, new BlockPos(20 + 2 * tables++, 64, 20), MeldedToolType.SPEAR,
                new ItemStack(Items.COPPER_INGOT), new ItemStack(Items.COPPER_INGOT), new ItemStack(Items.STICK, 2));
        dev.setItemInHand(InteractionHand.MAIN_HAND, spear);
        float health = dev.getHealth();
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        bolt.setPos(40.0, 64.0, 0.0);
        // The bolt is spawned 40 blocks east; the test expects it moved to Dev, the spear's charge
        // filled to its maximum, and Dev to lose 1 health.
        level.addFreshEntity(bolt);
        assertEquals(ConductiveToolState.getMaximumChargeTicks(spear), ConductiveToolState.getStoredCharge(spear));
        assertEquals(dev.position(), bolt.position(), "the bolt is drawn to the player");
        assertEquals(health - 1.0F, dev.getHealth());

        // Leaves speed before any burst, the baseline for the burst check.
        float restSpeed = dev.getDestroySpeed(Blocks.OAK_LEAVES.defaultBlockState());
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(0.5, 64.0, 3.0);
        level.addFreshEntity(zombie);
        // Dev starts using the spear and moves +z at 0.3 towards the zombie at z 3; up to 16 ticks
        // run until the zombie is hurt, then Dev releases and stops.
        dev.gameMode.useItem(dev, level, spear, InteractionHand.MAIN_HAND);
        dev.setDeltaMovement(0.0, 0.0, 0.3);
        for (int tick = 0; tick < 16 && zombie.getHealth() == zombie.getMaxHealth(); tick++) {
            dev.tick();
        }
        dev.releaseUsingItem();
        dev.setDeltaMovement(Vec3.ZERO);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "the charge hit the zombie");
        assertTrue(ConductiveToolState.isBurstActive(spear, level.getGameTime()));
        // With conductive 2 the burst is expected to raise leaves speed to 1.8 times the resting
        // speed.
        assertEquals(1.8F * restSpeed, dev.getDestroySpeed(Blocks.OAK_LEAVES.defaultBlockState()), 1e-4, "conductive 2");
        // Discarded by hand, since this class has no per-test cleanup.
        zombie.discard();
    }
}
