// Stand-in for Minecraft's Blocks: the vanilla blocks Melded names, registered under minecraft: ids with their
// vanilla mining tags (and #dirt, which saplings and trees stand on), and what tool abilities turn them into.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.common.Tags;

public final class Blocks {
    // The ores' loot, plainly: what each ore drops when not mined with Silk Touch (an item id).
    static final Map<Block, ResourceLocation> ORE_DROPS = new HashMap<>();
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().replaceable().noCollission().air()));
    /**
     * A plain Block in this stub, so it never spreads onto dirt or decays under cover as
     * Minecraft's grass block does.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(props(0.6F, 0.6F).randomTicks().sound(SoundType.GRASS)),
            BlockTags.MINEABLE_WITH_SHOVEL, BlockTags.DIRT);
    public static final Block DIRT = register("dirt", new Block(props(0.5F, 0.5F).sound(SoundType.GRAVEL)),
            BlockTags.MINEABLE_WITH_SHOVEL, BlockTags.DIRT);
    public static final Block STONE = register("stone", new Block(props(1.5F, 6.0F).requiresCorrectToolForDrops()),
            BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block OBSIDIAN = register("obsidian", new Block(props(50.0F, 1200.0F).requiresCorrectToolForDrops()),
            BlockTags.MINEABLE_WITH_PICKAXE, BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL,
            BlockTags.INCORRECT_FOR_IRON_TOOL);
    public static final Block OAK_PLANKS = register("oak_planks", new Block(wood(2.0F, 3.0F)),
            BlockTags.MINEABLE_WITH_AXE);
    /**
     * Minecraft's sapling grows into a tree; this plain Block has no growth code in the stub.
     */
    public static final Block OAK_SAPLING = register("oak_sapling", new Block(plantProps().randomTicks()),
            BlockTags.SWORD_EFFICIENT);
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().replaceable().noCollission().strength(100.0F).liquid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, BlockBehaviour.Properties.of().replaceable().noCollission().strength(100.0F).liquid()));
    /**
     * Sand, red sand and gravel are plain blocks in this stub, so they don't fall as Minecraft's
     * do.
     */
    public static final Block SAND = register("sand", new Block(props(0.5F, 0.5F).mapColor(MapColor.SAND).sound(SoundType.SAND)),
            BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block RED_SAND = register("red_sand", new Block(props(0.5F, 0.5F).sound(SoundType.SAND)),
            BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block GRAVEL = register("gravel", new Block(props(0.6F, 0.6F).sound(SoundType.GRAVEL)),
            BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(wood(2.0F, 2.0F)),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new RotatedPillarBlock(wood(2.0F, 2.0F)),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_WOOD = register("oak_wood", new RotatedPillarBlock(wood(2.0F, 2.0F)),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block STRIPPED_OAK_WOOD = register("stripped_oak_wood", new RotatedPillarBlock(wood(2.0F, 2.0F)),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(props(0.2F, 0.2F).randomTicks().noOcclusion().sound(SoundType.GRASS)),
            BlockTags.MINEABLE_WITH_HOE, BlockTags.SWORD_EFFICIENT);
    public static final Block COBWEB = register("cobweb", new Block(props(4.0F, 4.0F).noCollission().requiresCorrectToolForDrops()));
    public static final Block SHORT_GRASS = register("short_grass", plant(), BlockTags.SWORD_EFFICIENT);
    public static final Block FERN = register("fern", plant(), BlockTags.SWORD_EFFICIENT);
    public static final Block DEAD_BUSH = register("dead_bush", plant(), BlockTags.SWORD_EFFICIENT);
    public static final Block WHITE_WOOL = register("white_wool", new Block(props(0.8F, 0.8F).sound(SoundType.WOOL)));
    public static final Block TNT = register("tnt", new Block(BlockBehaviour.Properties.of().instabreak().sound(SoundType.GRASS)));
    public static final Block OAK_SIGN = register("oak_sign", new StandingSignBlock(WoodType.OAK, wood(1.0F, 1.0F).noCollission()),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(BlockSetType.OAK, wood(3.0F, 3.0F).noOcclusion()),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign", new WallSignBlock(WoodType.OAK, wood(1.0F, 1.0F).noCollission()),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_HANGING_SIGN = register("oak_hanging_sign", new CeilingHangingSignBlock(WoodType.OAK, wood(1.0F, 1.0F).noCollission()),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_WALL_HANGING_SIGN = register("oak_wall_hanging_sign", new WallHangingSignBlock(WoodType.OAK, wood(1.0F, 1.0F).noCollission()),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", new PressurePlateBlock(BlockSetType.OAK, wood(0.5F, 0.5F).noCollission()),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(BlockSetType.OAK, wood(3.0F, 3.0F).noOcclusion()),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(wood(2.0F, 3.0F)),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block VINE = register("vine", plant(), BlockTags.MINEABLE_WITH_AXE, BlockTags.SWORD_EFFICIENT);
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(WoodType.OAK, wood(2.0F, 3.0F)),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_BUTTON = register("oak_button", new ButtonBlock(BlockSetType.OAK, 30, BlockBehaviour.Properties.of().noCollission().strength(0.5F)),
            BlockTags.MINEABLE_WITH_AXE);
    /**
     * A plain Block in this stub, without the block entity Minecraft's structure block carries.
     */
    public static final Block STRUCTURE_BLOCK = register("structure_block", new Block(BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F)));
    /**
     * Tall grass and large fern are single plain blocks here, not Minecraft's two-block-high
     * plants.
     */
    public static final Block TALL_GRASS = register("tall_grass", plant(), BlockTags.SWORD_EFFICIENT);
    public static final Block LARGE_FERN = register("large_fern", plant(), BlockTags.SWORD_EFFICIENT);
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", cluster(7.0F, 3.0F),
            BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block LARGE_AMETHYST_BUD = register("large_amethyst_bud", cluster(5.0F, 3.0F),
            BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block MEDIUM_AMETHYST_BUD = register("medium_amethyst_bud", cluster(4.0F, 3.0F),
            BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block SMALL_AMETHYST_BUD = register("small_amethyst_bud", cluster(3.0F, 4.0F),
            BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block MOSS_BLOCK = register("moss_block", new Block(props(0.1F, 0.1F).sound(SoundType.GRASS)),
            BlockTags.MINEABLE_WITH_HOE, BlockTags.DIRT);
    public static final Block BASALT = register("basalt", new RotatedPillarBlock(props(1.25F, 4.2F).requiresCorrectToolForDrops()
            .sound(SoundType.BASALT)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block GLOW_LICHEN = register("glow_lichen", plant(),
            BlockTags.MINEABLE_WITH_AXE, BlockTags.SWORD_EFFICIENT);
    public static final Block IRON_ORE = ore("iron_ore", "raw_iron", BlockTags.INCORRECT_FOR_WOODEN_TOOL);
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(wood(2.0F, 2.0F).noOcclusion()),
            BlockTags.MINEABLE_WITH_AXE);
    public static final Block DIRT_PATH = register("dirt_path", new Block(props(0.65F, 0.65F).sound(SoundType.GRASS)),
            BlockTags.MINEABLE_WITH_SHOVEL);
    /**
     * A plain Block in this stub; Minecraft's farmland can revert to dirt when dry or trampled.
     */
    public static final Block FARMLAND = register("farmland", new Block(props(0.6F, 0.6F).randomTicks().sound(SoundType.GRAVEL)),
            BlockTags.MINEABLE_WITH_SHOVEL);
    // What a tool ability turns a block into, plainly: the game's flattening and tilling of grass and dirt.
    static final Map<ItemAbility, Map<Block, Block>> TOOL_MODIFIED = Map.of(
            ItemAbilities.SHOVEL_FLATTEN, Map.of(GRASS_BLOCK, DIRT_PATH, DIRT, DIRT_PATH),
            ItemAbilities.HOE_TILL, Map.of(GRASS_BLOCK, FARMLAND, DIRT, FARMLAND, DIRT_PATH, FARMLAND));

    private Blocks() {
    }

    private static BlockBehaviour.Properties props(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.of().strength(destroyTime, explosionResistance);
    }

    private static BlockBehaviour.Properties wood(float destroyTime, float explosionResistance) {
        return props(destroyTime, explosionResistance).sound(SoundType.WOOD);
    }

    private static BlockBehaviour.Properties plantProps() {
        return BlockBehaviour.Properties.of().replaceable().noCollission().instabreak().sound(SoundType.GRASS);
    }

    private static Block plant() {
        return new Block(plantProps());
    }

    private static Block cluster(float height, float offset) {
        return new AmethystClusterBlock(height, offset, props(1.5F, 1.5F).noOcclusion().sound(SoundType.AMETHYST_CLUSTER));
    }

    /** An ore (hardness 3, a pickaxe's block, in #c:ores) that drops the named raw item without Silk Touch. */
    @SafeVarargs
    private static Block ore(String name, String rawDrop, TagKey<Block>... incorrectFor) {
        Block ore = register(name, new Block(props(3.0F, 3.0F).requiresCorrectToolForDrops()), incorrectFor);
        ore.builtInRegistryHolder().addTag(BlockTags.MINEABLE_WITH_PICKAXE);
        ore.builtInRegistryHolder().addTag(Tags.Blocks.ORES);
        // Minecraft takes ore drops from loot tables, where Fortune can raise the count; this map
        // holds one item id and no count.
        ORE_DROPS.put(ore, ResourceLocation.withDefaultNamespace(rawDrop));
        return ore;
    }

    /** Registers the block with the vanilla block tags it belongs to (the mining ones: mineable, incorrect_for; dirt). */
    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
        for (TagKey<Block> tag : tags) {
            // Tags are attached in code in this stub; in Minecraft, block tags are loaded from
            // data packs and bound on reload.
            block.builtInRegistryHolder().addTag(tag);
        }
        return block;
    }
}
