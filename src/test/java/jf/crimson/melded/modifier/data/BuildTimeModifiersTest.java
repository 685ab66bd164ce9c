/*
 * Builds pickaxes at crafting tables through BuiltTools and checks the modifiers that take effect
 * when a tool is assembled. These cover levels summed from head and special part, stat changes,
 * the fire-resistant component, tier locking and enchant effectiveness. One client and its
 * singleplayer server are started once in boot, with Dev's pickaxe tier set to 5, and every test
 * shares them. Each build goes to its own table position because pickaxe advances the shared
 * tables counter. The malleable test lowers the tier to 3 and sets it back to 5 after its
 * assertions.
 */
package jf.crimson.melded.modifier.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Path;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.ModifierMaterials;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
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

/** Modifiers that act when a tool is built: levels from the parts, stats, fireproof, malleable tier, enchantable. */
class BuildTimeModifiersTest {
    /**
     * JUnit fills this static directory before the BeforeAll method runs, and it becomes the
     * folder the client starts its world in.
     */
    @TempDir
    static Path world;
    static MinecraftServer server;
    static ServerPlayer dev;
    /**
     * Count of tables used so far; builds sit at x = 10 + 2 * tables, so the first three builds
     * use x 10, 12 and 14 and no table position is used twice.
     */
    static int tables;
    /**
     * Special-part items made once in boot and shared by all tests; the number given to special is
     * the modifier level the part carries.
     */
    static Item enhancement;
    static Item weighted;
    static Item weightless;
    static Item malleable;

    @BeforeAll
    static void boot() {
        server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        dev.setPos(0.5, 64.0, 0.5);
        dev.setOnGround(true);
        // Gives Dev pickaxe tier 5 for the whole class; only the malleable test changes it, and it
        // restores 5 afterwards.
        command("/melded materialtier set Dev pickaxe 5");
        enhancement = special("enhancement", 1);
        weighted = special("weighted", 2);
        weightless = special("weightless", 1);
        // A custom material of tier 4 that may be neither head nor handle, so it only serves as a
        // special part, and it carries the malleable modifier at level 1.
        malleable = ModifierMaterials.add("malleable_tier_4", JsonParser.parseString("{\"tier\":4,\"allow_head\":false,"
                + "\"allow_handle\":false,\"special_modifier\":\"melded:malleable\",\"modifier_levels\":{\"special\":1}}")
                .getAsJsonObject());
    }

    private static void command(String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    private static Item special(String modifier, int level) {
        return ModifierMaterials.special(ResourceLocation.fromNamespaceAndPath("melded", modifier), level).getItem();
    }

    private static ItemStack pickaxe(Item head, Item special) {
        // The tables counter is read and then incremented, so each call gets a fresh table; a null
        // special becomes an empty stack, so the tool is built from three head items and two
        // sticks alone.
        return BuiltTools.build(dev, new BlockPos(10 + 2 * tables++, 64, 10), MeldedToolType.PICKAXE,
                new ItemStack(head, 3), special == null ? ItemStack.EMPTY : new ItemStack(special), new ItemStack(Items.STICK, 2));
    }

    private static int level(ItemStack tool, String modifier) {
        return tool.get(ModDataComponents.TOOL_MODIFIERS.get()).getLevel(ResourceLocation.fromNamespaceAndPath("melded", modifier));
    }

    private static ToolStats stats(ItemStack tool) {
        return tool.get(ModDataComponents.TOOL_STATS.get());
    }

    @Test
    void equalLevelsFromThePartsMergeIntoTheNextAndEnhancementLiftsLevelOnes() {
        assertEquals(1, level(pickaxe(Items.COPPER_INGOT, null), "conductive"), "copper's head gives conductive 1");
        assertEquals(2, level(pickaxe(Items.COPPER_INGOT, Items.COPPER_INGOT), "conductive"), "head 1 + special 1");
        ItemStack enhanced = pickaxe(Items.COPPER_INGOT, enhancement);
        // The copper head gives conductive 1 and the part gives enhancement 1; conductive is
        // expected at 2, the level-one modifier lifted by enhancement while enhancement itself
        // stays at 1.
        assertEquals(2, level(enhanced, "conductive"));
        assertEquals(1, level(enhanced, "enhancement"));
    }

    @Test
    void mergedLevelsAreClampedToTheModifierMaximumAndFireproofMarksTheTool() {
        // Netherite fills head, special and handle slots, so all three parts give fireproof at
        // level 1.
        ItemStack netherite = BuiltTools.build(dev, new BlockPos(10 + 2 * tables++, 64, 10), MeldedToolType.PICKAXE,
                new ItemStack(Items.NETHERITE_INGOT, 3), new ItemStack(Items.NETHERITE_INGOT),
                new ItemStack(Items.NETHERITE_INGOT, 2));
        // By the message, the three ones merge to level 2, but the stored level is 1 because that
        // is fireproof's maximum.
        assertEquals(1, level(netherite, "fireproof"), "three level ones merge to 2, fireproof's maximum is 1");
        assertTrue(netherite.has(DataComponents.FIRE_RESISTANT));
        // A plain iron pickaxe is the control: without fireproof it gets no FIRE_RESISTANT
        // component.
        assertFalse(pickaxe(Items.IRON_INGOT, null).has(DataComponents.FIRE_RESISTANT));
    }

    @Test
    void statModifiersReachTheBuiltToolAndThePlayerHoldingIt() {
        ItemStack plain = pickaxe(Items.IRON_INGOT, null);
        ItemStack weighted = pickaxe(Items.IRON_INGOT, BuildTimeModifiersTest.weighted);
        ItemStack weightless = pickaxe(Items.IRON_INGOT, BuildTimeModifiersTest.weightless);
        // A diamond special part gives sharpened 1, expected to add exactly 0.2 to the crit chance
        // of the same iron pickaxe without it.
        assertEquals(stats(plain).critChance() + 0.2, stats(pickaxe(Items.IRON_INGOT, Items.DIAMOND)).critChance(), 1e-9,
                "diamond's sharpened 1");

        dev.setItemInHand(InteractionHand.MAIN_HAND, weighted);
        // One player tick while holding the weighted tool lets its reach reach the player; the
        // range is then the 4.5 base block interaction range plus the tool's reach, which for
        // weighted is the plain value less 1.
        dev.tick();
        assertEquals(stats(plain).reach() - 1.0, stats(weighted).reach(), 1e-9);
        assertEquals(4.5 + stats(weighted).reach(), dev.blockInteractionRange(), 1e-9);

        dev.setItemInHand(InteractionHand.MAIN_HAND, plain);
        // Speeds are read straight after each swap with no tick between, so the comparison rests
        // on the held item alone.
        float plainSpeed = dev.getDestroySpeed(Blocks.STONE.defaultBlockState());
        dev.setItemInHand(InteractionHand.MAIN_HAND, weightless);
        // Weightless is expected to add 2 to stone destroy speed over the plain pickaxe.
        assertEquals(plainSpeed + 2.0F, dev.getDestroySpeed(Blocks.STONE.defaultBlockState()), 1e-5);
        // Durability is expected at 70% of the plain tool's, rounded; for example a plain 250
        // gives 175, and the delta of 1 allows for rounding either way.
        assertEquals(Math.round(plain.getMaxDamage() * 0.7), weightless.getMaxDamage(), 1.0);
    }

    @Test
    void malleableTiesTheToolsTierLockToItsHighestPart() {
        ItemStack diamond = pickaxe(Items.IRON_INGOT, Items.DIAMOND);
        ItemStack malleable = pickaxe(Items.IRON_INGOT, BuildTimeModifiersTest.malleable);
        // Both tools are built first; only then is Dev's tier lowered to 3, so the lock checks
        // below see tier 3 while the builds did not.
        command("/melded materialtier set Dev pickaxe 3");
        // The diamond-special tool is expected to stay unlocked at tier 3, as the message ties the
        // check to its iron head.
        assertFalse(ToolTierAccess.isLocked(dev, diamond), "the iron head's tier 3 is unlocked");
        // The malleable tool counts its tier-4 special part as well, and 4 is above Dev's 3, so it
        // is locked.
        assertTrue(ToolTierAccess.isLocked(dev, malleable), "its tier-4 special counts");
        // Restores tier 5 so later builds in this class use the same tier as before this test.
        command("/melded materialtier set Dev pickaxe 5");
    }

    @Test
    void enchantableKeepsFullEnchantEffectivenessWithASpecialPart() {
        // A tool without a special part keeps full effectiveness of 1.0, a diamond special part
        // halves it, and gold's enchantable part keeps it at 1.0.
        assertEquals(1.0, stats(pickaxe(Items.IRON_INGOT, null)).enchantEffectiveness());
        assertEquals(0.5, stats(pickaxe(Items.IRON_INGOT, Items.DIAMOND)).enchantEffectiveness());
        assertEquals(1.0, stats(pickaxe(Items.IRON_INGOT, Items.GOLD_INGOT)).enchantEffectiveness(), "gold's enchantable");
    }
}
