/*
 * Plays three tool behaviours as Dev on a singleplayer server, also driving the client where the
 * trowel needs it. boot adds a mattock, sets the mattock and sword material tiers to 3 by command,
 * then stands Dev on the ground at (0.5, 64, 0.5). The trowel test mirrors the server's hands,
 * position and ground block on the client, presses use, points the hit result down the line,
 * renders a frame and releases. It then ticks the server and counts stone used and trowel damage.
 * The mattock test reads how fatigue lowers dig speed and attack speed and how both recover. The
 * sword test breaks a cobweb and checks its drop.
 */
package jf.crimson.melded.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The trowel's line placement, the mattock's fatigue and the sword's cobweb string, in play. */
class TrowelMattockSwordTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;
    static MinecraftServer server;
    static ServerPlayer dev;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        minecraft = Main.startClient(world, "Dev");
        server = minecraft.getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
        // These commands run before any test builds a mattock or sword with BuiltTools.
        command("/melded tool add Dev mattock");
        command("/melded materialtier set Dev mattock 3");
        command("/melded materialtier set Dev sword 3");
        dev.setPos(0.5, 64.0, 0.5);
        dev.setOnGround(true);
    }

    private static void command(String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    @Test
    void theTrowelPlacesALineOfTheOffhandBlockAlongTheChosenDirection() {
        // A trowel as /give hands it out (the table does not make trowels), its stats filled by /melded refresh.
        ItemStack trowel = new ItemStack(ModItems.TROWEL.get());
        dev.setItemInHand(InteractionHand.MAIN_HAND, trowel);
        dev.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.STONE, 16));
        // The command is run from Dev's own command source, so /melded refresh acts on Dev.
        server.getCommands().performPrefixedCommand(Main.createCommandSourceStack(dev), "/melded refresh");
        // The client's copies of what the server holds: the player's hands and position, the ground block.
        LocalPlayer me = minecraft.player;
        me.setItemInHand(InteractionHand.MAIN_HAND, trowel.copy());
        me.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.STONE, 16));
        me.setPos(dev.getX(), dev.getY(), dev.getZ());
        BlockPos ground = new BlockPos(2, 63, -3);
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        // The ground block is set in both the server and the client levels, so both sides see
        // stone at the use position.
        minecraft.level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());

        // Press use on the ground's top, look along the line to its end, let go.
        minecraft.gameMode.useItemOn(me, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(2.5, 64.0, -2.5), Direction.UP, ground, false));
        BlockPos end = new BlockPos(2, 64, -6);
        // The hit result is aimed at end and one frame is rendered before release. The line is
        // then expected to run from z = -3 to this end.
        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(end), Direction.UP, end, false);
        minecraft.gameRenderer.renderLevel(1.0F);
        minecraft.gameMode.releaseUsingItem(me);
        // Twelve ticks give the server time to carry out the placement before the blocks are
        // checked.
        for (int tick = 0; tick < 12; tick++) {
            server.tickServer(() -> true);
        }

        // Four blocks, z = -3 to -6, which matches 16 − 12 stone taken from the offhand and 4
        // damage to the trowel.
        for (int z = -3; z >= -6; z--) {
            assertTrue(level.getBlockState(new BlockPos(2, 64, z)).is(Blocks.STONE), "line block at z=" + z);
        }
        assertTrue(level.getBlockState(new BlockPos(2, 64, -7)).isAir());
        assertTrue(level.getBlockState(new BlockPos(2, 65, -3)).isAir(), "not the default upward line");
        assertEquals(12, dev.getOffhandItem().getCount());
        assertEquals(4, trowel.getDamageValue());
    }

    @Test
    void mattockFatigueSlowsMiningAndAttacksThenWearsOff() {
        ItemStack mattock = BuiltTools.build(dev, new BlockPos(10, 64, 10), MeldedToolType.MATTOCK,
                new ItemStack(Items.IRON_INGOT, 4), ItemStack.EMPTY, new ItemStack(Items.STICK, 2));
        dev.setItemInHand(InteractionHand.MAIN_HAND, mattock);
        // One tick lets the held mattock's attributes take effect before the rested speeds are
        // read.
        dev.tick();
        float rested = dev.getDestroySpeed(Blocks.DIRT.defaultBlockState());
        double attackSpeed = dev.getAttributeValue(Attributes.ATTACK_SPEED);

        BlockPos dirt = new BlockPos(3, 64, 3);
        level.setBlockAndUpdate(dirt, Blocks.DIRT.defaultBlockState());
        dev.gameMode.destroyBlock(dirt);
        // Breaking one dirt block sets the mattock's fatigue to 5.
        assertEquals(5, mattock.get(ModDataComponents.MATTOCK_FATIGUE.get()));
        // Dig speed drops by fatigue / 200 × 0.5. With 5 that is a factor of 1 − 0.0125 = 0.9875.
        assertEquals(rested * (1.0F - 5.0F / 200 * 0.5F), dev.getDestroySpeed(Blocks.DIRT.defaultBlockState()), 1e-4);
        // The attack speed attribute is only expected to change after another tick.
        dev.tick();
        // Attack speed drops by fatigue / 200 × 0.4. With 5 that is a factor of 0.99.
        assertEquals(attackSpeed * (1.0 - 5.0 / 200 * 0.4), dev.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);

        // 40 + 4 × 5 = 60 ticks, after which both values must be back to their rested levels.
        for (int tick = 0; tick < 40 + 4 * 5; tick++) {
            server.tickServer(() -> true);
        }
        assertEquals(rested, dev.getDestroySpeed(Blocks.DIRT.defaultBlockState()), 1e-4);
        assertEquals(attackSpeed, dev.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
    }

    @Test
    void aSwordTurnsACobwebIntoString() {
        dev.setItemInHand(InteractionHand.MAIN_HAND, BuiltTools.build(dev, new BlockPos(14, 64, 10), MeldedToolType.SWORD,
                new ItemStack(Items.IRON_INGOT, 2), ItemStack.EMPTY, new ItemStack(Items.STICK)));
        BlockPos cobweb = new BlockPos(-3, 64, 3);
        level.setBlockAndUpdate(cobweb, Blocks.COBWEB.defaultBlockState());
        dev.gameMode.destroyBlock(cobweb);

        assertTrue(level.getBlockState(cobweb).isAir());
        var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(cobweb));
        // Exactly one item entity is expected, and it must be string.
        assertEquals(1, drops.size());
        assertEquals(new ItemStack(Items.STRING).getItem(), drops.getFirst().getItem().getItem());
    }
}
