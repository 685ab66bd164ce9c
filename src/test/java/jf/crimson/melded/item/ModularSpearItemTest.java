/*
 * Plays the spear on a singleplayer server, with the client started alongside it. hold puts the
 * spear in both the server and client hands, places Dev at the origin facing +z with no motion,
 * and ticks 20 times to charge. spawn puts an entity on Dev's line at a given z. jab sends
 * SpearAttackPacket from the client, and useKey presses or releases the use key and runs one
 * client tick. clearEntities runs after each test: it stops Dev using the item and removes every
 * non-player entity, so zombies and TNT never carry over to the next test.
 */
package jf.crimson.melded.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.ModifierMaterials;
import jf.crimson.melded.client.item.SpearHitFeedbackState;
import jf.crimson.melded.modifier.impl.BouncyModifier;
import jf.crimson.melded.modifier.impl.UppercutModifier;
import jf.crimson.melded.network.SpearAttackPacket;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The spear in play: Dev stands at the origin looking south (+z) with a wooden spear (3 damage, 4.5 blocks of jab
 * reach); the client's attack key sends SpearAttackPacket (its mixin is not woven here, so the test sends it).
 */
class ModularSpearItemTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer dev;

    @BeforeAll
    static void boot() {
        minecraft = Main.startClient(world, "Dev");
        server = minecraft.getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
    }

    @AfterEach
    void clearEntities() {
        dev.stopUsingItem();
        // Every entity except players is discarded, so each test starts with only Dev in the
        // level.
        level.getAllEntities().stream().filter(entity -> !(entity instanceof Player)).forEach(Entity::discard);
    }

    static ItemStack spear(ItemStack special) {
        // The head is one oak plank and the handle is two sticks. The given stack goes in the
        // special slot, and an empty stack means the spear has no modifier.
        return BuiltTools.build(dev, new BlockPos(0, 64, -8), MeldedToolType.SPEAR, new ItemStack(Items.OAK_PLANKS),
                special, new ItemStack(Items.STICK, 2));
    }

    /** Dev (server and client) holds the spear at the origin, still and charged, facing +z. */
    static ItemStack hold(ItemStack spear) {
        dev.setItemInHand(InteractionHand.MAIN_HAND, spear);
        // The client gets a copy, so later changes such as durability are checked on the server's
        // stack.
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, spear.copy());
        dev.setPos(0.5, 64.0, 0.5);
        // Yaw 0 faces +z, toward every spawned target.
        dev.setYRot(0.0F);
        dev.setDeltaMovement(Vec3.ZERO);
        dev.setOnGround(true);
        ticks(20);
        return spear;
    }

    static <T extends Entity> T spawn(EntityType<T> type, double z) {
        T entity = type.create(level);
        // x is 0.5, the same as Dev's, so every target lies straight ahead along z.
        entity.setPos(0.5, 64.0, z);
        entity.setOnGround(true);
        level.addFreshEntity(entity);
        return entity;
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer(() -> true);
        }
    }

    static void jab() {
        PacketDistributor.sendToServer(SpearAttackPacket.INSTANCE);
    }

    /** The use key held down (the client and server start using the spear) or let go (released). */
    static void useKey(boolean down) {
        InputConstants.Key use = minecraft.options.keyUse.getKey();
        // set marks the key as held and click counts a press. minecraft.tick then runs the
        // client's handling of that input.
        KeyMapping.set(use, down);
        if (down) {
            KeyMapping.click(use);
        }
        minecraft.tick();
    }

    @Test
    void aJabHitsTheFirstTargetInLineAndAClosePokeDoesHalf() {
        hold(spear(ItemStack.EMPTY));
        Zombie far = spawn(EntityType.ZOMBIE, 3.5);
        jab();
        // At 3.5 blocks the zombie takes the full 3.
        assertEquals(20.0F - 3.0F, far.getHealth());
        far.discard();

        // Twenty ticks let the attack recharge before the second jab.
        ticks(20);
        Zombie near = spawn(EntityType.ZOMBIE, 1.5);
        jab();
        // At 1.5 blocks the poke does half damage, 1.5.
        assertEquals(20.0F - 1.5F, near.getHealth());
    }

    @Test
    void aChargingSpearHitsWhatItRunsIntoWithItsSpeedAndTheClientFeelsIt() {
        ItemStack spear = hold(spear(ItemStack.EMPTY));
        Zombie zombie = spawn(EntityType.ZOMBIE, 3.5);
        // 0.3 blocks per tick × 20 ticks per second = 6 blocks per second.
        dev.setDeltaMovement(0.0, 0.0, 0.3); // 6 blocks a second towards the zombie
        useKey(true);
        ticks(15);
        assertEquals(20.0F, zombie.getHealth(), "the charge needs 15 ticks");
        ticks(1);
        // 3 + floor(6 blocks/s x 1.0125 for the spear's attack speed of 1.1)
        assertEquals(20.0F - 9.0F, zombie.getHealth());
        // A value of 0 means the client has just recorded the hit.
        assertEquals(0.0F, SpearHitFeedbackState.ticksSinceHit(minecraft.player, 0.0F), "SpearHitFeedbackPacket");
        // The charge hit costs the spear one point of durability.
        assertEquals(1, spear.getDamageValue());
        useKey(false);
        assertTrue(!dev.isUsingItem());
    }

    @Test
    void lungeThrustsTheJabberForwardAndWearsTheSpear() {
        ItemStack spear = spear(ItemStack.EMPTY);
        // minecraft:lunge comes from the Vanilla Backport mod's data; it is put in the registry as that data would.
        MappedRegistry<Enchantment> enchantments = (MappedRegistry<Enchantment>) server.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment> lunge = enchantments.register(ResourceKey.create(Registries.ENCHANTMENT,
                ResourceLocation.withDefaultNamespace("lunge")), new Enchantment(Component.literal("Lunge"), 3));
        spear.enchant(lunge, 1);
        hold(spear);
        jab();
        // Lunge at level 1 must leave Dev moving at 0.458 along +z, and the jab costs one
        // durability.
        assertEquals(0.458, dev.getDeltaMovement().z, 1.0E-9);
        assertEquals(1, spear.getDamageValue());
    }

    @Test
    void hittingABlockWithASpearDoesNothing() {
        BlockPos tnt = new BlockPos(0, 64, 2);
        level.setBlockAndUpdate(tnt, Blocks.TNT.defaultBlockState());
        hold(spear(ItemStack.EMPTY));
        // The same start-break action is sent twice: first with the spear in hand, then with an
        // empty hand.
        dev.gameMode.handleBlockBreakAction(tnt, Action.START_DESTROY_BLOCK, Direction.NORTH, 320, 0);
        assertTrue(level.getBlockState(tnt).is(Blocks.TNT), "instant TNT is not broken by a spear");
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        dev.gameMode.handleBlockBreakAction(tnt, Action.START_DESTROY_BLOCK, Direction.NORTH, 320, 0);
        // With an empty hand the same action breaks the TNT at once.
        assertTrue(level.getBlockState(tnt).isAir());
    }

    @Test
    void primedTntTakesTheSpearsModifiersWhenJabbed() {
        hold(spear(ModifierMaterials.special(BouncyModifier.ID, 1)));
        PrimedTnt tnt = spawn(EntityType.TNT, 3.5);
        tnt.setPos(0.5, 65.0, 3.5); // level with Dev's eyes
        tnt.setOnGround(false);
        jab();
        // The jab sets the TNT's +z speed to 0.75.
        assertEquals(0.75, tnt.getDeltaMovement().z, 1.0E-9, "Bouncy's push away from Dev");
        // The TNT is dropped at 0.8 downward, then marked landed. It must rebound upward at 0.8 ×
        // 0.75 = 0.6.
        tnt.setDeltaMovement(0.0, -0.8, 0.0);
        ticks(1);
        tnt.setOnGround(true);
        ticks(1);
        assertEquals(0.8 * 0.75, tnt.getDeltaMovement().y, 1.0E-9, "and it bounces when it lands");
    }

    @Test
    void aChargingSpearKnocksPrimedTntOnceThenItsModifiersAct() {
        hold(spear(ModifierMaterials.special(UppercutModifier.ID, 1)));
        PrimedTnt tnt = spawn(EntityType.TNT, 3.5);
        tnt.setPos(0.5, 65.0, 3.5); // level with Dev's eyes, resting on something
        dev.setDeltaMovement(0.0, 0.0, 0.3);
        useKey(true);
        // Sixteen ticks: fifteen to charge the spear and one more for the hit.
        ticks(16);
        // One knockback of 0.4 along the look (lifting 0.4 off the ground), then Uppercut's 0.1 on top.
        assertEquals(0.5, tnt.getDeltaMovement().y, 1.0E-9);
        assertEquals(0.4, tnt.getDeltaMovement().z, 1.0E-9);
        useKey(false);
    }
}
