package jf.crimson.melded.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModularToolStatsTest {
    @TempDir
    static Path world;
    static MinecraftServer server;
    static ServerPlayer dev;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
        // Unlocks tier 3 for pickaxe and spear so the iron tools built below are not held back by
        // a locked tier.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev pickaxe 3");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev spear 3");
        dev.setPos(0.5, 64.0, 0.5);
    }

    /**
     * Each call gets its own x at z 8, so builds do not share a spot. The slots are the given iron
     * ingots, an empty middle slot and two sticks.
     */
    private static ItemStack build(int x, MeldedToolType type, int ingots) {
        return BuiltTools.build(dev, new BlockPos(x, 64, 8), type, new ItemStack(Items.IRON_INGOT, ingots),
                ItemStack.EMPTY, new ItemStack(Items.STICK, 2));
    }

    /** Whether starting to break this instantly broken block at the reach's edge breaks it. */
    private static boolean breaksGrassAt(BlockPos pos) {
        level.setBlockAndUpdate(pos, Blocks.SHORT_GRASS.defaultBlockState());
        // The 320 is passed through as the build height limit, and 0 as the action's sequence
        // number.
        dev.gameMode.handleBlockBreakAction(pos, Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
        return level.getBlockState(pos).isAir();
    }

    @Test
    void theHeldToolsStatsBecomeItsHoldersAttackAttributesAndReach() {
        ItemStack spear = build(0, MeldedToolType.SPEAR, 1);
        ToolStats stats = spear.get(ModDataComponents.TOOL_STATS.get());
        assertTrue(stats.reach() > 0.0);
        // About 7 blocks from the player at x 0.5: past an empty hand's 4.5 block range, but
        // inside it once the spear's reach is added.
        BlockPos far = new BlockPos(7, 65, 0);

        dev.setItemInHand(InteractionHand.MAIN_HAND, spear);
        // A tick is needed for the held item's modifiers to reach the attributes.
        dev.tick();
        assertEquals(stats.attackDamage(), dev.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(stats.attackSpeed(), dev.getAttributeValue(Attributes.ATTACK_SPEED), 1e-6);
        // The reach is added to the base ranges of 3.0 for entities and 4.5 for blocks.
        assertEquals(3.0 + stats.reach(), dev.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        assertEquals(4.5 + stats.reach(), dev.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
        // A spear never starts breaking a block (SpearBlockAttackEvents cancels the left click), so its reach is
        // the range the game checks block actions against.
        assertTrue(dev.canInteractWithBlock(far, 1.0), "within the spear's reach");

        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        dev.tick();
        // With an empty hand the player's base values of 1.0 damage and 4.0 speed come back.
        assertEquals(1.0, dev.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(4.0, dev.getAttributeValue(Attributes.ATTACK_SPEED), 1e-6);
        assertFalse(breaksGrassAt(far), "beyond an empty hand's reach");
    }

    @Test
    void aFullStrengthHitDealsTheToolsAttackDamageAndWearsIt() {
        ItemStack pickaxe = build(4, MeldedToolType.PICKAXE, 3);
        ServerPlayer alex = new ServerPlayer(server, level, UUID.randomUUID(), "Alex");
        server.getPlayerList().placeNewPlayer(alex);
        dev.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
        // Twenty ticks charge the attack, so the hit lands at full strength.
        for (int tick = 0; tick < 20; tick++) {
            dev.tick();
        }

        dev.attack(alex);
        // Alex starts at 20 health and wears no armour, so a full hit takes off exactly the attack
        // damage.
        assertEquals(20.0 - pickaxe.get(ModDataComponents.TOOL_STATS.get()).attackDamage(), alex.getHealth(), 1e-5);
        assertEquals(1, pickaxe.getDamageValue());
        assertTrue(dev.getAttackStrengthScale(0.0F) < 0.1F, "the attack strength starts over");
    }
}
