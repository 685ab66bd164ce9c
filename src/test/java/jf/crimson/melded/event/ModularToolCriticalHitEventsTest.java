/*
 * Tests the critical hits of Melded tools by having Dev attack a fresh zombie and reading the
 * health it lost out of 20. hit builds the tool and clears any fall state. It then ticks the
 * server twenty times so the swing is fully charged, sets the falling state the case asks for,
 * attacks and removes the zombie. One test registers a material whose crit chance is 1.0, and the
 * other compares a falling sword against a falling spear.
 */
package jf.crimson.melded.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import java.nio.file.Path;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.ModifierMaterials;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Critical hits of Melded tools: Dev swings fully charged at a zombie; a wooden sword deals 4, a wooden spear 3. */
class ModularToolCriticalHitEventsTest {
    @TempDir
    static Path world;
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer dev;

    @BeforeAll
    static void boot() {
        server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
    }

    static float hit(MeldedToolType type, ItemStack head, int handles, boolean falling) {
        ItemStack tool = BuiltTools.build(dev, new BlockPos(0, 64, -8), type, head, ItemStack.EMPTY,
                new ItemStack(Items.STICK, handles));
        dev.setItemInHand(InteractionHand.MAIN_HAND, tool);
        // Fall state is reset before ticking so the falling setup of an earlier call does not
        // carry into the charge-up ticks.
        dev.fallDistance = 0.0F;
        dev.setOnGround(true);
        for (int i = 0; i < 20; i++) {
            server.tickServer(() -> true);
        }
        Zombie zombie = EntityType.ZOMBIE.create(level);
        level.addFreshEntity(zombie);
        // A vanilla critical needs the attacker off the ground with fallDistance above 0. Both
        // conditions are set only when falling is true.
        dev.setOnGround(!falling);
        dev.fallDistance = falling ? 1.0F : 0.0F;
        dev.attack(zombie);
        // The zombie is removed right after the hit so the zombies from separate calls do not pile
        // up. Its health can still be read after that.
        zombie.discard();
        // Damage is taken as 20 minus the remaining health. For example, a critical of 4 × 1.5
        // leaves 14, so the result is 6.
        return 20.0F - zombie.getHealth();
    }

    @Test
    void aToolsCritChanceMakesItsHitsCritical() {
        // Registers the material keen with crit_chance_modifier 1.0. Two of it make the sword
        // head, and the hit is made standing, so any critical must come from the tool.
        Item keen = ModifierMaterials.add("keen", JsonParser.parseString("""
                {"tier": 1, "allow_special": false, "allow_handle": false,
                 "stats": {"head": {"durability": 100, "mining_level": 0, "attack_damage_modifier": 0.0,
                                    "crit_chance_modifier": 1.0}}}""").getAsJsonObject());
        assertEquals(4.0F * 1.5F, hit(MeldedToolType.SWORD, new ItemStack(keen, 2), 1, false));
    }

    @Test
    void aFallingSwordKeepsTheVanillaCritButASpearLosesIt() {
        assertEquals(4.0F * 1.5F, hit(MeldedToolType.SWORD, new ItemStack(Items.OAK_PLANKS, 2), 1, true));
        // The falling spear deals its plain 3, with no 1.5 multiplier, while the falling sword
        // above still gets 6.
        assertEquals(3.0F, hit(MeldedToolType.SPEAR, new ItemStack(Items.OAK_PLANKS), 2, true));
    }
}
