/*
 * Boots one singleplayer client and server over a temporary world and checks crafting against the
 * recipes that server loaded. It covers Melded tool recipes building modular tools in a 3×3 grid,
 * grid repair of a Mendable tool by its head material, binding a repair kit to a material, and the
 * login step that strips vanilla tool recipes from a player's recipe book. Both data packs are
 * written before the server starts, and every test then shares that server and its player Dev.
 * Tools come from the grid through Crafting.craft and from the melding table through
 * BuiltTools.build, so the two results can be compared.
 */
package jf.crimson.melded.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.Crafting;
import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.item.RepairKitItem;
import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.MendableModifier;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Crafting through the recipes the server loaded: the mod's own and the test data pack's (src/test/resources). */
class MeldedRecipesTest {
    /**
     * Short name for an empty grid cell or an empty part slot.
     */
    private static final ItemStack NONE = ItemStack.EMPTY;

    /**
     * Static, so JUnit makes one directory for the class, and the world, its data packs and the
     * server last for all its tests.
     */
    @TempDir
    static Path world;
    /**
     * Shared by every test, so state that one test changes, such as Dev's material tier, can carry
     * into the tests after it.
     */
    static MinecraftServer server;

    @BeforeAll
    static void boot() throws IOException {
        // A world data pack adds an emerald material whose head makes a tool Mendable.
        Path emerald = world.resolve("datapacks/mending/data/melded_test/melded/materials/emerald.json");
        // The folders must exist before the JSON is written, and the path puts the pack under the
        // world's datapacks folder.
        Files.createDirectories(emerald.getParent());
        // The emerald head gives Mendable at level 1 and 200 head durability, while every handle
        // value is neutral: multipliers of 1 and modifiers of 0.
        Files.writeString(emerald, """
                {"ingredient": {"item": "minecraft:emerald"}, "tier": 1, "special_modifier": "melded:mendable",
                 "modifier_levels": {"head": 1},
                 "stats": {"head": {"durability": 200, "mining_level": 1, "attack_damage_modifier": 1.0},
                           "handle": {"durability_multiplier": 1.0, "enchantability_modifier": 0, "reach_modifier": 0.0,
                                      "attack_speed_modifier": 0.0, "mining_speed_multiplier": 1.0}}}
                """);
        // A data pack brings back a vanilla tool recipe without Melded's condition.
        Path woodenSword = world.resolve("datapacks/old_tools/data/minecraft/recipe/wooden_sword.json");
        Files.createDirectories(woodenSword.getParent());
        // The recipe keeps the vanilla id minecraft:wooden_sword, so the recipe manager holds it
        // even though vanilla tool recipes are removed here, and the login test relies on that.
        Files.writeString(woodenSword, """
                {"type": "minecraft:crafting_shaped", "pattern": ["X", "X", "#"],
                 "key": {"#": {"item": "minecraft:stick"}, "X": {"tag": "minecraft:planks"}},
                 "result": {"id": "minecraft:wooden_sword"}}
                """);
        // The client starts only after both files exist, so the server loads them with the world.
        server = Main.startClient(world, "Dev").getSingleplayerServer();
    }

    private static ResourceLocation melded(String path) {
        return ResourceLocation.fromNamespaceAndPath("melded", path);
    }

    private static ItemStack stack(Item item) {
        return new ItemStack(item);
    }

    /** The result of a 3×3 crafting grid, given row by row. */
    private static ItemStack craft(ItemStack... grid) {
        return Crafting.craft(server, grid);
    }

    @Test
    void datapackToolRecipesCraftBuiltToolsInACraftingGrid() {
        ItemStack copper = stack(Items.COPPER_INGOT);
        ItemStack stick = stack(Items.STICK);
        // Three copper ingots across the top row over two sticks down the middle column give a
        // pickaxe with a copper head, and the sticks give it a wood handle.
        ItemStack pickaxe = craft(copper, copper, copper, NONE, stick, NONE, NONE, stick, NONE);
        assertTrue(pickaxe.is(ModItems.PICKAXE.get()));
        assertEquals(melded("copper"), ModularToolMaterials.getHead(pickaxe));
        assertEquals(melded("wood"), ModularToolMaterials.getHandle(pickaxe));
        assertNotNull(pickaxe.get(ModDataComponents.TOOL_STATS.get()));
        // Max damage above 1 shows that the computed stats set the tool's durability.
        assertTrue(pickaxe.getMaxDamage() > 1);
        // Without the third copper ingot the shape breaks and no other recipe matches, so the
        // result is empty.
        assertTrue(craft(copper, copper, NONE, NONE, stick, NONE, NONE, stick, NONE).isEmpty(), "not the recipe's shape");

        // Diamond at top right, a stick at middle left and gold at bottom centre: the sword recipe
        // takes gold as the head and diamond as the special material.
        ItemStack sword = craft(NONE, NONE, stack(Items.DIAMOND), stick, NONE, NONE, NONE, stack(Items.GOLD_INGOT), NONE);
        assertTrue(sword.is(ModItems.SWORD.get()));
        assertEquals(melded("gold"), ModularToolMaterials.getHead(sword));
        assertEquals(melded("diamond"), ModularToolMaterials.getSpecial(sword));
    }

    @Test
    void theIronPickaxePatternCraftsTheMeldedPickaxeTheTableBuilds() {
        ItemStack iron = stack(Items.IRON_INGOT);
        ItemStack stick = stack(Items.STICK);
        ItemStack crafted = craft(iron, iron, iron, NONE, stick, NONE, NONE, stick, NONE);
        assertTrue(crafted.is(ModItems.PICKAXE.get()));
        assertEquals(melded("iron"), ModularToolMaterials.getHead(crafted));
        assertEquals(melded("wood"), ModularToolMaterials.getHandle(crafted));
        // The vanilla iron pickaxe recipe is not loaded, so the pickaxe above came from a Melded
        // recipe with the same pattern.
        assertTrue(server.getRecipeManager().byKey(ResourceLocation.withDefaultNamespace("iron_pickaxe")).isEmpty());

        // Iron needs material tier 3 at the table, so Dev's pickaxe tier is raised first, and that
        // setting stays on the shared server.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev pickaxe 3");
        ItemStack built = BuiltTools.build(server.getPlayerList().getPlayerByName("Dev"), new BlockPos(0, 64, 12),
                MeldedToolType.PICKAXE, new ItemStack(Items.IRON_INGOT, 3), NONE, new ItemStack(Items.STICK, 2));
        // The grid and the table give identical stats for the same parts: three iron for the head,
        // an empty middle part and two sticks for the handle.
        assertEquals(built.get(ModDataComponents.TOOL_STATS.get()), crafted.get(ModDataComponents.TOOL_STATS.get()));
    }

    @Test
    void theWoodenPickaxePatternCraftsNothing() {
        ItemStack planks = stack(Items.OAK_PLANKS);
        ItemStack stick = stack(Items.STICK);
        // Planks in the pickaxe shape match nothing, because no vanilla wooden pickaxe recipe is
        // loaded and no Melded recipe takes planks as a head.
        assertTrue(craft(planks, planks, planks, NONE, stick, NONE, NONE, stick, NONE).isEmpty());
    }

    @Test
    void aDamagedMendableToolIsRepairedByItsHeadMaterialInTheGrid() {
        ServerPlayer dev = server.getPlayerList().getPlayerByName("Dev");
        ItemStack tool = BuiltTools.build(dev, new BlockPos(0, 64, 8), MeldedToolType.PICKAXE, new ItemStack(Items.EMERALD, 3),
                NONE, new ItemStack(Items.STICK, 2));
        // The emerald head's special modifier shows up as Mendable at level 1.
        assertEquals(1, ToolModifierLevels.getLevel(tool, MendableModifier.ID));
        ItemStack emerald = stack(Items.EMERALD);
        // With the tool at zero damage, this two-stack repair yields nothing.
        assertTrue(craft(tool, emerald).isEmpty(), "an undamaged tool needs no repair");

        int max = tool.getMaxDamage();
        tool.setDamageValue(max - 2);
        // Each emerald mends half the durability, as a head repair at the table does.
        assertEquals(max - 2 - (int) Math.ceil(max * 0.5), craft(tool, emerald).getDamageValue());
        // Two emeralds mend more than the damage left, and the result stops at zero. For example,
        // a 200-durability tool at 198 damage goes to 98 with one emerald and to 0 with two.
        assertEquals(0, craft(tool, emerald, NONE, emerald).getDamageValue());
        // An iron ingot beside the emerald makes the whole grid invalid, even though the emerald
        // alone would mend the tool.
        assertTrue(craft(tool, emerald, stack(Items.IRON_INGOT)).isEmpty(), "only the head material mends");
    }

    @Test
    void bindingAKitToAMaterialKeepsItsBaseAndNamesTheMaterial() {
        // Combining an unbound nether brick kit with an iron ingot binds the kit to melded:iron
        // and keeps its nether brick base. The brick kit check below shows that the base is
        // carried over from the input.
        ItemStack netherBrickKit = craft(RepairKitItem.createNetherBrickKit(), stack(Items.IRON_INGOT));
        assertEquals(melded("iron"), RepairKitItem.getMaterial(netherBrickKit));
        assertEquals(RepairKitItem.NETHER_BRICK_MATERIAL, RepairKitItem.getBaseMaterial(netherBrickKit));
        assertEquals(RepairKitItem.BRICK_MATERIAL, RepairKitItem.getBaseMaterial(craft(RepairKitItem.createBrickKit(), stack(Items.IRON_INGOT))));
        assertTrue(craft(netherBrickKit, stack(Items.GOLD_INGOT)).isEmpty(), "a bound kit is not bound again");

        Component iron = Component.translatable("material.melded.iron");
        // The bound kit's name and its gray tooltip line both take the material's translatable
        // name, while an unbound kit shows the gray empty line instead.
        assertEquals(Component.translatable("item.melded.bound_repair_kit", iron), netherBrickKit.getHoverName());
        List<Component> tooltip = netherBrickKit.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL);
        assertTrue(tooltip.contains(Component.translatable("tooltip.melded.repair_kit.material", iron).withStyle(ChatFormatting.GRAY)));
        assertTrue(stack(ModItems.REPAIR_KIT.get()).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)
                .contains(Component.translatable("tooltip.melded.repair_kit.empty").withStyle(ChatFormatting.GRAY)));
    }

    @Test
    void vanillaToolRecipesLeaveTheRecipeBookAtLogin() {
        ResourceLocation woodenSword = ResourceLocation.withDefaultNamespace("wooden_sword");
        ResourceLocation copperPickaxe = ResourceLocation.fromNamespaceAndPath("melded_test", "copper_pickaxe");
        assertTrue(server.getRecipeManager().byKey(woodenSword).isPresent());
        // The new player gets both recipes in the book before logging in, so any removal comes
        // from the login handling.
        ServerPlayer alex = new ServerPlayer(server, server.overworld(), UUID.randomUUID(), "Alex");
        alex.getRecipeBook().add(woodenSword);
        alex.getRecipeBook().add(copperPickaxe);

        server.getPlayerList().placeNewPlayer(alex);
        // Login removes the vanilla-namespace recipe even though the data pack made it loadable,
        // and the test pack's copper pickaxe recipe stays.
        assertFalse(alex.getRecipeBook().contains(woodenSword));
        assertTrue(alex.getRecipeBook().contains(copperPickaxe));
    }
}
