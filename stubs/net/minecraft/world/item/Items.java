// Stand-in for Minecraft's Items: the vanilla items Melded names, registered under minecraft: ids (with the vanilla
// item tags Melded's recipes use: planks, stone_tool_materials).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item OBSIDIAN = register("obsidian", new BlockItem(Blocks.OBSIDIAN, new Item.Properties()));
    public static final Item DIORITE = simple("diorite");
    public static final Item SANDSTONE = simple("sandstone");
    public static final Item RED_SANDSTONE = simple("red_sandstone");
    public static final Item CHEST = simple("chest");
    public static final Item CHAIN = simple("chain");
    public static final Item BARRIER = simple("barrier");
    public static final Item FLINT = simple("flint");
    public static final Item EMERALD = simple("emerald");
    public static final Item STICK = simple("stick");
    public static final Item STRING = simple("string");
    public static final Item BOOK = simple("book");
    public static final Item OAK_PLANKS = tagged(register("oak_planks", new BlockItem(Blocks.OAK_PLANKS, new Item.Properties())), "planks");
    public static final Item COBBLESTONE = tagged(simple("cobblestone"), "stone_tool_materials");
    public static final Item COPPER_INGOT = simple("copper_ingot");
    public static final Item IRON_INGOT = simple("iron_ingot");
    public static final Item RAW_IRON = simple("raw_iron");
    public static final Item IRON_ORE = register("iron_ore", new BlockItem(Blocks.IRON_ORE, new Item.Properties()));
    public static final Item GOLD_INGOT = simple("gold_ingot");
    public static final Item DIAMOND = simple("diamond");
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties().fireResistant()));
    public static final Item BRICK = simple("brick");
    public static final Item NETHER_BRICK = simple("nether_brick");
    public static final Item OAK_BOAT = register("oak_boat", new Item(new Item.Properties().stacksTo(1)));
    public static final Item OAK_CHEST_BOAT = register("oak_chest_boat", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WOODEN_SWORD = tool("wooden_sword", 59);
    public static final Item WOODEN_SHOVEL = tool("wooden_shovel", 59);
    public static final Item WOODEN_PICKAXE = tool("wooden_pickaxe", 59);
    public static final Item WOODEN_AXE = tool("wooden_axe", 59);
    public static final Item WOODEN_HOE = hoe("wooden_hoe", new Item.Properties().durability(59));
    public static final Item STONE_SWORD = tool("stone_sword", 131);
    public static final Item STONE_SHOVEL = tool("stone_shovel", 131);
    public static final Item STONE_PICKAXE = tool("stone_pickaxe", 131);
    public static final Item STONE_AXE = tool("stone_axe", 131);
    public static final Item STONE_HOE = hoe("stone_hoe", new Item.Properties().durability(131));
    public static final Item GOLDEN_SWORD = tool("golden_sword", 32);
    public static final Item GOLDEN_SHOVEL = tool("golden_shovel", 32);
    public static final Item GOLDEN_PICKAXE = tool("golden_pickaxe", 32);
    public static final Item GOLDEN_AXE = tool("golden_axe", 32);
    public static final Item GOLDEN_HOE = hoe("golden_hoe", new Item.Properties().durability(32));
    public static final Item IRON_SWORD = tool("iron_sword", 250);
    public static final Item IRON_SHOVEL = tool("iron_shovel", 250);
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", 250);
    public static final Item IRON_AXE = tool("iron_axe", 250);
    public static final Item IRON_HOE = hoe("iron_hoe", new Item.Properties().durability(250));
    public static final Item DIAMOND_SWORD = tool("diamond_sword", 1561);
    public static final Item DIAMOND_SHOVEL = tool("diamond_shovel", 1561);
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", 1561);
    public static final Item DIAMOND_AXE = tool("diamond_axe", 1561);
    public static final Item DIAMOND_HOE = hoe("diamond_hoe", new Item.Properties().durability(1561));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item(new Item.Properties().durability(2031).fireResistant()));
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", new Item(new Item.Properties().durability(2031).fireResistant()));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(new Item.Properties().durability(2031).fireResistant()));
    public static final Item NETHERITE_AXE = register("netherite_axe", new Item(new Item.Properties().durability(2031).fireResistant()));
    public static final Item NETHERITE_HOE = hoe("netherite_hoe", new Item.Properties().durability(2031).fireResistant());
    public static final Item SHEARS = tool("shears", 238);
    public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));

    private Items() {
    }

    /**
     * In Minecraft several of these, such as diorite, chest and cobblestone, are BlockItems that
     * place their block; these plain Items place nothing.
     */
    private static Item simple(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item tool(String name, int durability) {
        // Minecraft's swords, axes, pickaxes, shovels and shears are their own item classes with a
        // TOOL component and attack modifiers; these plain Items only wear, so they mine at speed
        // 1, drop nothing special and add no damage, as do the netherite ones above.
        return register(name, new Item(new Item.Properties().durability(durability)));
    }

    private static Item hoe(String name, Item.Properties properties) {
        return register(name, new HoeItem(properties));
    }

    private static Item tagged(Item item, String tag) {
        // Minecraft fills item tags from data packs when they load; here each tag is attached to
        // the item's holder once, when this class loads.
        item.builtInRegistryHolder().addTag(TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(tag)));
        return item;
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
