/*
 * Registers every item of the melded namespace with one deferred item register: block items for
 * the mod's blocks, plain material items, sign and boat items, the modular tools and the repair
 * kit. Each field holds a DeferredItem whose supplier runs only when the register, attached to the
 * mod event bus by register(), fires during item registration. Suppliers that call get() on block
 * or data-component holders therefore need those holders bound by that time. The tools share one
 * properties builder, which presets both material components to melded:wood.
 */
package jf.crimson.melded.registry;

import jf.crimson.melded.item.ModularAxeItem;
import jf.crimson.melded.item.ModularHoeItem;
import jf.crimson.melded.item.ModularMattockItem;
import jf.crimson.melded.item.ModularPickaxeItem;
import jf.crimson.melded.item.ModularShovelItem;
import jf.crimson.melded.item.ModularSpearItem;
import jf.crimson.melded.item.ModularSwordItem;
import jf.crimson.melded.item.ModularTrowelItem;
import jf.crimson.melded.item.MulberryBoatItem;
import jf.crimson.melded.item.RepairKitItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.HangingSignItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SignItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    /**
     * Static fields initialise in textual order, so this register must stay above every field that
     * calls it; moved lower, those calls would meet a null field and fail at class load. Each name
     * passed to it becomes the registry id melded:<name>.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("melded");

    /**
     * Wraps registerSimpleBlockItem, which builds a plain BlockItem with default Properties from
     * the block holder once registration runs, so the block itself need not exist when this field
     * is initialised.
     */
    private static DeferredItem<BlockItem> blockItem(
            String name, DeferredBlock<?> block) {
        return ITEMS.registerSimpleBlockItem(name, block);
    }

    /**
     * Each block item reuses its block's path as its own name, so item and block share the id,
     * e.g. melded:melding_table for both.
     */
    public static final DeferredItem<BlockItem> MELDING_TABLE_ITEM = blockItem("melding_table", ModBlocks.MELDING_TABLE);
    public static final DeferredItem<BlockItem> BUDDING_BASALT_ITEM = blockItem("budding_basalt", ModBlocks.BUDDING_BASALT);
    public static final DeferredItem<BlockItem> SMALL_RHODONITE_BUD_ITEM =
            blockItem("small_rhodonite_bud", ModBlocks.SMALL_RHODONITE_BUD);
    public static final DeferredItem<BlockItem> MEDIUM_RHODONITE_BUD_ITEM =
            blockItem("medium_rhodonite_bud", ModBlocks.MEDIUM_RHODONITE_BUD);
    public static final DeferredItem<BlockItem> LARGE_RHODONITE_BUD_ITEM =
            blockItem("large_rhodonite_bud", ModBlocks.LARGE_RHODONITE_BUD);
    public static final DeferredItem<BlockItem> RHODONITE_CLUSTER_ITEM =
            blockItem("rhodonite_cluster", ModBlocks.RHODONITE_CLUSTER);
    public static final DeferredItem<BlockItem> ROSESTONE_ITEM = blockItem("rosestone", ModBlocks.ROSESTONE);
    public static final DeferredItem<BlockItem> ROSESTONE_STAIRS_ITEM =
            blockItem("rosestone_stairs", ModBlocks.ROSESTONE_STAIRS);
    public static final DeferredItem<BlockItem> ROSESTONE_SLAB_ITEM =
            blockItem("rosestone_slab", ModBlocks.ROSESTONE_SLAB);
    public static final DeferredItem<BlockItem> ROSESTONE_WALL_ITEM =
            blockItem("rosestone_wall", ModBlocks.ROSESTONE_WALL);
    public static final DeferredItem<BlockItem> POLISHED_ROSESTONE_ITEM =
            blockItem("polished_rosestone", ModBlocks.POLISHED_ROSESTONE);
    public static final DeferredItem<BlockItem> POLISHED_ROSESTONE_STAIRS_ITEM =
            blockItem("polished_rosestone_stairs", ModBlocks.POLISHED_ROSESTONE_STAIRS);
    public static final DeferredItem<BlockItem> POLISHED_ROSESTONE_SLAB_ITEM =
            blockItem("polished_rosestone_slab", ModBlocks.POLISHED_ROSESTONE_SLAB);
    public static final DeferredItem<BlockItem> POLISHED_ROSESTONE_WALL_ITEM =
            blockItem("polished_rosestone_wall", ModBlocks.POLISHED_ROSESTONE_WALL);
    public static final DeferredItem<BlockItem> ROSESTONE_TILE_ITEM =
            blockItem("rosestone_tile", ModBlocks.ROSESTONE_TILE);
    public static final DeferredItem<BlockItem> ROSESTONE_TILE_STAIRS_ITEM =
            blockItem("rosestone_tile_stairs", ModBlocks.ROSESTONE_TILE_STAIRS);
    public static final DeferredItem<BlockItem> ROSESTONE_TILE_SLAB_ITEM =
            blockItem("rosestone_tile_slab", ModBlocks.ROSESTONE_TILE_SLAB);
    public static final DeferredItem<BlockItem> ROSESTONE_TILE_WALL_ITEM =
            blockItem("rosestone_tile_wall", ModBlocks.ROSESTONE_TILE_WALL);
    public static final DeferredItem<BlockItem> TILLED_GRAVEL_ITEM =
            blockItem("tilled_gravel", ModBlocks.TILLED_GRAVEL);
    public static final DeferredItem<BlockItem> TILLED_SAND_ITEM =
            blockItem("tilled_sand", ModBlocks.TILLED_SAND);
    public static final DeferredItem<BlockItem> TILLED_RED_SAND_ITEM =
            blockItem("tilled_red_sand", ModBlocks.TILLED_RED_SAND);
    public static final DeferredItem<BlockItem> MULBERRY_LOG_ITEM =
            blockItem("mulberry_log", ModBlocks.MULBERRY_LOG);
    public static final DeferredItem<BlockItem> STRIPPED_MULBERRY_LOG_ITEM =
            blockItem("stripped_mulberry_log", ModBlocks.STRIPPED_MULBERRY_LOG);
    public static final DeferredItem<BlockItem> MULBERRY_WOOD_ITEM =
            blockItem("mulberry_wood", ModBlocks.MULBERRY_WOOD);
    public static final DeferredItem<BlockItem> STRIPPED_MULBERRY_WOOD_ITEM =
            blockItem("stripped_mulberry_wood", ModBlocks.STRIPPED_MULBERRY_WOOD);
    public static final DeferredItem<BlockItem> MULBERRY_LEAVES_ITEM =
            blockItem("mulberry_leaves", ModBlocks.MULBERRY_LEAVES);
    public static final DeferredItem<BlockItem> SILK_BUD_ITEM =
            blockItem("silk_bud", ModBlocks.SILK_BUD);
    public static final DeferredItem<BlockItem> MEDIUM_SILK_BUD_ITEM =
            blockItem("medium_silk_bud", ModBlocks.MEDIUM_SILK_BUD);
    public static final DeferredItem<BlockItem> LARGE_SILK_BUD_ITEM =
            blockItem("large_silk_bud", ModBlocks.LARGE_SILK_BUD);
    public static final DeferredItem<BlockItem> SILK_BLOCK_ITEM =
            blockItem("silk_block", ModBlocks.SILK_BLOCK);
    public static final DeferredItem<BlockItem> MULBERRY_PLANKS_ITEM =
            blockItem("mulberry_planks", ModBlocks.MULBERRY_PLANKS);
    public static final DeferredItem<BlockItem> MULBERRY_STAIRS_ITEM =
            blockItem("mulberry_stairs", ModBlocks.MULBERRY_STAIRS);
    public static final DeferredItem<BlockItem> MULBERRY_SLAB_ITEM =
            blockItem("mulberry_slab", ModBlocks.MULBERRY_SLAB);
    public static final DeferredItem<BlockItem> MULBERRY_FENCE_ITEM =
            blockItem("mulberry_fence", ModBlocks.MULBERRY_FENCE);
    public static final DeferredItem<BlockItem> MULBERRY_FENCE_GATE_ITEM =
            blockItem("mulberry_fence_gate", ModBlocks.MULBERRY_FENCE_GATE);
    /**
     * The door goes through ITEMS.register instead of blockItem so it gets a DoubleHighBlockItem,
     * the class vanilla doors use, which deals with the second block above the placed one; get()
     * sits inside the lambda so the door block is looked up only at registration.
     */
    public static final DeferredItem<DoubleHighBlockItem> MULBERRY_DOOR_ITEM =
            ITEMS.register("mulberry_door",
                    () -> new DoubleHighBlockItem(ModBlocks.MULBERRY_DOOR.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> MULBERRY_TRAPDOOR_ITEM =
            blockItem("mulberry_trapdoor", ModBlocks.MULBERRY_TRAPDOOR);
    public static final DeferredItem<BlockItem> MULBERRY_PRESSURE_PLATE_ITEM =
            blockItem("mulberry_pressure_plate", ModBlocks.MULBERRY_PRESSURE_PLATE);
    public static final DeferredItem<BlockItem> MULBERRY_BUTTON_ITEM =
            blockItem("mulberry_button", ModBlocks.MULBERRY_BUTTON);
    /**
     * SignItem takes the properties first, then the standing sign block, then the wall sign block;
     * a stack limit of 16 replaces the default of 64.
     */
    public static final DeferredItem<SignItem> MULBERRY_SIGN_ITEM =
            ITEMS.register("mulberry_sign",
                    () -> new SignItem(
                            new Item.Properties().stacksTo(16),
                            ModBlocks.MULBERRY_SIGN.get(),
                            ModBlocks.MULBERRY_WALL_SIGN.get()));
    /**
     * HangingSignItem takes its arguments in another order from SignItem: ceiling block, wall
     * block, then properties last.
     */
    public static final DeferredItem<HangingSignItem> MULBERRY_HANGING_SIGN_ITEM =
            ITEMS.register("mulberry_hanging_sign",
                    () -> new HangingSignItem(
                            ModBlocks.MULBERRY_HANGING_SIGN.get(),
                            ModBlocks.MULBERRY_WALL_HANGING_SIGN.get(),
                            new Item.Properties().stacksTo(16)));
    /**
     * The entity holder itself is passed, not its get() result, so the boat and chest boat items
     * keep the holder and resolve the entity type later; stacksTo(1) keeps one boat per stack.
     */
    public static final DeferredItem<Item> MULBERRY_BOAT =
            ITEMS.register("mulberry_boat",
                    () -> new MulberryBoatItem(ModEntities.MULBERRY_BOAT, new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> MULBERRY_CHEST_BOAT =
            ITEMS.register("mulberry_chest_boat",
                    () -> new MulberryBoatItem(ModEntities.MULBERRY_CHEST_BOAT, new Item.Properties().stacksTo(1)));
    public static final DeferredItem<BlockItem> MULBERRY_SAPLING_ITEM =
            blockItem("mulberry_sapling", ModBlocks.MULBERRY_SAPLING);
    /**
     * Plain crafting materials with default Properties and no behaviour beyond Item.
     */
    public static final DeferredItem<Item> RHODONITE_CHUNK =
            ITEMS.register("rhodonite_chunk", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> SANDSTONE_CHUNK =
            ITEMS.register("sandstone_chunk", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> RED_SANDSTONE_CHUNK =
            ITEMS.register("red_sandstone_chunk", () -> new Item(new Item.Properties()));
    /**
     * Every tool calls defaultToolProperties() on its own, so each gets a fresh builder and none
     * shares a mutable Properties object with another.
     */
    public static final DeferredItem<Item> SWORD =
            ITEMS.register("sword", () -> new ModularSwordItem(defaultToolProperties()));
    public static final DeferredItem<Item> SPEAR =
            ITEMS.register("spear", () -> new ModularSpearItem(defaultToolProperties()));
    public static final DeferredItem<Item> PICKAXE =
            ITEMS.register("pickaxe", () -> new ModularPickaxeItem(defaultToolProperties()));
    public static final DeferredItem<Item> AXE =
            ITEMS.register("axe", () -> new ModularAxeItem(defaultToolProperties()));
    public static final DeferredItem<Item> SHOVEL =
            ITEMS.register("shovel", () -> new ModularShovelItem(defaultToolProperties()));
    public static final DeferredItem<Item> HOE =
            ITEMS.register("hoe", () -> new ModularHoeItem(defaultToolProperties()));
    public static final DeferredItem<Item> MATTOCK =
            ITEMS.register("mattock", () -> new ModularMattockItem(defaultToolProperties()));
    public static final DeferredItem<Item> TROWEL =
            ITEMS.register("trowel", () -> new ModularTrowelItem(defaultToolProperties()));
    public static final DeferredItem<Item> PRISMITE =
            ITEMS.register("prismite", () -> new Item(new Item.Properties()));
    /**
     * The repair kit stacks to 16 and starts with RepairKitItem.BRICK_MATERIAL in its
     * base-material component, so a kit with no other value set still has a material; that
     * component holder must be bound when this supplier runs.
     */
    public static final DeferredItem<Item> REPAIR_KIT =
            ITEMS.register("repair_kit", () -> new RepairKitItem(new Item.Properties()
                    .stacksTo(16)
                    .component(
                            ModDataComponents.REPAIR_KIT_BASE_MATERIAL.get(),
                            RepairKitItem.BRICK_MATERIAL)));
    public static final DeferredItem<Item> SILK =
            ITEMS.register("silk", () -> new Item(new Item.Properties()));

    /**
     * Holds only static registrations, so no instance is ever needed.
     */
    private ModItems() {
    }

    /**
     * durability(1) sets a max damage of 1, which in vanilla Properties also limits the stack to
     * one item. Both the handle and the head material components start as melded:wood, so a tool
     * made without other values still has both materials. The get() calls on the component holders
     * run each time a tool supplier runs, so those holders must be bound first.
     */
    private static Item.Properties defaultToolProperties() {
        return new Item.Properties()
                .durability(1)
                .component(
                        ModDataComponents.HANDLE_MATERIAL.get(),
                        ResourceLocation.fromNamespaceAndPath("melded", "wood"))
                .component(
                        ModDataComponents.HEAD_MATERIAL.get(),
                        ResourceLocation.fromNamespaceAndPath("melded", "wood"));
    }

    /**
     * Must be called with the mod event bus during mod setup; until it is, no supplier above runs
     * and any get() on these holders fails because nothing is bound.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
