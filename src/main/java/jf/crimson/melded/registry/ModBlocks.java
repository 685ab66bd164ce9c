/*
 * Registers every block of the mod with one NeoForge deferred register: three rosestone stair,
 * slab and wall families, a mulberry wood set with its signs, rhodonite buds, tilled sand and
 * gravel, and a chain of silk growth stages. Helper methods build each group from a name stem, add
 * one supplier per block to BLOCKS and return the holders grouped in the two records. The public
 * fields then expose those holders one by one and as lists. Static fields initialize from top to
 * bottom, so BLOCKS and the wood type come first and every alias follows the record it reads. No
 * block object is built while the class loads; the suppliers run only after register hands BLOCKS
 * to the mod event bus and the registry event fires.
 */
package jf.crimson.melded.registry;

import java.util.List;

import jf.crimson.melded.block.BuddingBasaltBlock;
import jf.crimson.melded.block.MeldingTableBlock;
import jf.crimson.melded.block.MulberryCeilingHangingSignBlock;
import jf.crimson.melded.block.MulberryLeavesBlock;
import jf.crimson.melded.block.MulberrySaplingBlock;
import jf.crimson.melded.block.MulberryStandingSignBlock;
import jf.crimson.melded.block.MulberryWallHangingSignBlock;
import jf.crimson.melded.block.MulberryWallSignBlock;
import jf.crimson.melded.block.SilkBlock;
import jf.crimson.melded.block.SilkGrowthBlock;
import jf.crimson.melded.block.TilledGravelBlock;
import jf.crimson.melded.block.TilledRedSandBlock;
import jf.crimson.melded.block.TilledSandBlock;

import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * Private so the class is used only through its static members.
     */
    private ModBlocks() {
    }

    /**
     * Groups a base block with the stairs, slab and wall built from it. The wall is null for a
     * family made by registerFamilyWithoutWall, as the plank family of a wood set is.
     */
    public record BlockFamilyEntry(
            DeferredBlock<Block> base,
            DeferredBlock<StairBlock> stairs,
            DeferredBlock<SlabBlock> slab,
            DeferredBlock<WallBlock> wall
    ) {
        /**
         * Callers should check this before reading wall, since only families from registerFamily
         * carry a wall holder.
         */
        public boolean hasWall() {
            return wall != null;
        }
    }

    /**
     * Holds every holder that registerWoodSet creates for one wood. The four mulberry signs are
     * registered on their own and are not part of it.
     */
    public record WoodSetEntry(
            DeferredBlock<RotatedPillarBlock> log,
            DeferredBlock<RotatedPillarBlock> strippedLog,
            DeferredBlock<RotatedPillarBlock> wood,
            DeferredBlock<RotatedPillarBlock> strippedWood,
            BlockFamilyEntry planks,
            DeferredBlock<FenceBlock> fence,
            DeferredBlock<FenceGateBlock> fenceGate,
            DeferredBlock<DoorBlock> door,
            DeferredBlock<TrapDoorBlock> trapdoor,
            DeferredBlock<PressurePlateBlock> pressurePlate,
            DeferredBlock<ButtonBlock> button,
            DeferredBlock<MulberryLeavesBlock> leaves,
            DeferredBlock<MulberrySaplingBlock> sapling
    ) {
    }

    /**
     * Built and added to the game's list of wood types while this class initializes, so it exists
     * before any fence gate or sign supplier below reads it. It borrows the oak block set type.
     */
    public static final WoodType MULBERRY_WOOD_TYPE = WoodType.register(new WoodType("melded:mulberry", BlockSetType.OAK));

    /**
     * Every name passed to BLOCKS.register becomes an id in the melded namespace, e.g.
     * "rosestone_wall" becomes melded:rosestone_wall. This field must stay above every field that
     * registers, because an earlier use would see null and throw.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("melded");

    /**
     * Returns a new builder on each call, so the three rosestone families never share one mutable
     * Properties object. Hardness is 1.5 and blast resistance 6.0. With
     * requiresCorrectToolForDrops, a block drops nothing unless it is mined with a tool the game
     * counts as correct for it.
     */
    private static BlockBehaviour.Properties rosestoneProperties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_PINK)
                .strength(1.5f, 6.0f)
                .sound(SoundType.BASALT)
                .requiresCorrectToolForDrops();
    }

    /**
     * The properties object is captured now, but the Block is constructed only when the deferred
     * register runs the supplier.
     */
    private static DeferredBlock<Block> registerCube(String name, BlockBehaviour.Properties properties) {
        return BLOCKS.register(name, () -> new Block(properties));
    }

    /**
     * Stairs need the base block's default state and copy all of its properties, so base.get()
     * waits inside the supplier. The helpers add the base to BLOCKS before its shapes, so the base
     * is already built when this supplier runs.
     */
    private static DeferredBlock<StairBlock> registerStairs(
            String name,
            DeferredBlock<? extends Block> base
    ) {
        return BLOCKS.register(name, () -> new StairBlock(
                base.get().defaultBlockState(),
                BlockBehaviour.Properties.ofFullCopy(base.get())
        ));
    }

    /**
     * The slab copies every property of its base, including hardness, sound and tool requirement,
     * so tuning the base also changes its shapes.
     */
    private static DeferredBlock<SlabBlock> registerSlab(
            String name,
            DeferredBlock<? extends Block> base
    ) {
        return BLOCKS.register(name, () -> new SlabBlock(
                BlockBehaviour.Properties.ofFullCopy(base.get())
        ));
    }

    /**
     * Copies the base the same way the slab does; only families from registerFamily get a wall.
     */
    private static DeferredBlock<WallBlock> registerWall(
            String name,
            DeferredBlock<? extends Block> base
    ) {
        return BLOCKS.register(name, () -> new WallBlock(
                BlockBehaviour.Properties.ofFullCopy(base.get())
        ));
    }

    /**
     * Derives all four names from one stem, e.g. "rosestone" gives rosestone, rosestone_stairs,
     * rosestone_slab and rosestone_wall. The base is registered first because the three shapes
     * read it.
     */
    private static BlockFamilyEntry registerFamily(String name, BlockBehaviour.Properties properties) {
        DeferredBlock<Block> base = registerCube(name, properties);
        DeferredBlock<StairBlock> stairs = registerStairs(name + "_stairs", base);
        DeferredBlock<SlabBlock> slab = registerSlab(name + "_slab", base);
        DeferredBlock<WallBlock> wall = registerWall(name + "_wall", base);

        return new BlockFamilyEntry(base, stairs, slab, wall);
    }

    /**
     * Takes each name separately because a wood set names its shapes after the wood, not the
     * planks: "mulberry_planks" pairs with "mulberry_stairs", not "mulberry_planks_stairs". The
     * wall slot is filled with null.
     */
    private static BlockFamilyEntry registerFamilyWithoutWall(
            String baseName,
            String stairsName,
            String slabName,
            BlockBehaviour.Properties properties
    ) {
        DeferredBlock<Block> base = registerCube(baseName, properties);
        DeferredBlock<StairBlock> stairs = registerStairs(stairsName, base);
        DeferredBlock<SlabBlock> slab = registerSlab(slabName, base);

        return new BlockFamilyEntry(base, stairs, slab, null);
    }

    /**
     * For the stem "mulberry" this registers fifteen blocks: four logs and woods, planks with
     * stairs and slab, then fence, gate, door, trapdoor, plate, button, leaves and sapling. Each
     * one copies the properties of its oak counterpart.
     */
    private static WoodSetEntry registerWoodSet(String name) {
        DeferredBlock<RotatedPillarBlock> log = BLOCKS.register(
                name + "_log",
                () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LOG))
        );

        // Stripped ids put the prefix before the stem, e.g. stripped_mulberry_log.
        DeferredBlock<RotatedPillarBlock> strippedLog = BLOCKS.register(
                "stripped_" + name + "_log",
                () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.STRIPPED_OAK_LOG))
        );

        DeferredBlock<RotatedPillarBlock> wood = BLOCKS.register(
                name + "_wood",
                () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_WOOD))
        );

        DeferredBlock<RotatedPillarBlock> strippedWood = BLOCKS.register(
                "stripped_" + name + "_wood",
                () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.STRIPPED_OAK_WOOD))
        );

        BlockFamilyEntry planks = registerFamilyWithoutWall(
                name + "_planks",
                name + "_stairs",
                name + "_slab",
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS)
        );

        DeferredBlock<FenceBlock> fence = BLOCKS.register(
                name + "_fence",
                () -> new FenceBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_FENCE))
        );

        // The gate is tied to the mulberry wood type defined above. The door, trapdoor, pressure
        // plate and button below take the oak block set type instead, which sets their sounds and
        // how they open or press.
        DeferredBlock<FenceGateBlock> fenceGate = BLOCKS.register(
                name + "_fence_gate",
                () -> new FenceGateBlock(
                        MULBERRY_WOOD_TYPE,
                        BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_FENCE_GATE)
                )
        );

        DeferredBlock<DoorBlock> door = BLOCKS.register(
                name + "_door",
                () -> new DoorBlock(BlockSetType.OAK, BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_DOOR))
        );

        DeferredBlock<TrapDoorBlock> trapdoor = BLOCKS.register(
                name + "_trapdoor",
                () -> new TrapDoorBlock(BlockSetType.OAK, BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_TRAPDOOR))
        );

        DeferredBlock<PressurePlateBlock> pressurePlate = BLOCKS.register(
                name + "_pressure_plate",
                () -> new PressurePlateBlock(
                        BlockSetType.OAK,
                        BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PRESSURE_PLATE)
                )
        );

        // 30 is the number of ticks the button stays pressed: one and a half seconds at twenty
        // ticks per second.
        DeferredBlock<ButtonBlock> button = BLOCKS.register(
                name + "_button",
                () -> new ButtonBlock(BlockSetType.OAK, 30, BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_BUTTON))
        );

        DeferredBlock<MulberryLeavesBlock> leaves = BLOCKS.register(
                name + "_leaves",
                () -> new MulberryLeavesBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LEAVES))
        );

        DeferredBlock<MulberrySaplingBlock> sapling = BLOCKS.register(
                name + "_sapling",
                () -> new MulberrySaplingBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SAPLING))
        );

        // Arguments are positional. Swapping two holders of the same type, such as log and wood,
        // would still compile but would expose the wrong block.
        return new WoodSetEntry(
                log,
                strippedLog,
                wood,
                strippedWood,
                planks,
                fence,
                fenceGate,
                door,
                trapdoor,
                pressurePlate,
                button,
                leaves,
                sapling
        );
    }

    // Functional blocks

    public static final DeferredBlock<MeldingTableBlock> MELDING_TABLE = ModBlocks.BLOCKS.register("melding_table",
            () -> new MeldingTableBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.SAND)
                            .strength(2.5f)
                            .sound(SoundType.WOOD)
            )
    );

    /**
     * Without randomTicks, the game would send no random ticks to this block at all. Hardness is
     * 1.25 and blast resistance 4.2.
     */
    public static final DeferredBlock<BuddingBasaltBlock> BUDDING_BASALT =
            ModBlocks.BLOCKS.register("budding_basalt",
                    () -> new BuddingBasaltBlock(
                            BlockBehaviour.Properties.of()
                                    .mapColor(MapColor.COLOR_GRAY)
                                    .strength(1.25f, 4.2f)
                                    .sound(SoundType.BASALT)
                                    .randomTicks()
                                    .requiresCorrectToolForDrops()
                    )
            );

    /**
     * The first two arguments set the height and side inset of the bud's shape. They are 3 and 4
     * here, then 4 and 3, 5 and 3, and 7 and 3 for the medium bud, large bud and cluster, so each
     * stage is taller. All other properties copy the matching amethyst stage.
     */
    public static final DeferredBlock<AmethystClusterBlock> SMALL_RHODONITE_BUD =
            ModBlocks.BLOCKS.register("small_rhodonite_bud",
                    () -> new AmethystClusterBlock(
                            3.0f,
                            4.0f,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.SMALL_AMETHYST_BUD)
                    )
            );

    public static final DeferredBlock<AmethystClusterBlock> MEDIUM_RHODONITE_BUD =
            ModBlocks.BLOCKS.register("medium_rhodonite_bud",
                    () -> new AmethystClusterBlock(
                            4.0f,
                            3.0f,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.MEDIUM_AMETHYST_BUD)
                    )
            );

    public static final DeferredBlock<AmethystClusterBlock> LARGE_RHODONITE_BUD =
            ModBlocks.BLOCKS.register("large_rhodonite_bud",
                    () -> new AmethystClusterBlock(
                            5.0f,
                            3.0f,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.LARGE_AMETHYST_BUD)
                    )
            );

    public static final DeferredBlock<AmethystClusterBlock> RHODONITE_CLUSTER =
            ModBlocks.BLOCKS.register("rhodonite_cluster",
                    () -> new AmethystClusterBlock(
                            7.0f,
                            3.0f,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.AMETHYST_CLUSTER)
                    )
            );

    // Stone families

    public static final BlockFamilyEntry ROSESTONE_FAMILY =
            registerFamily("rosestone", rosestoneProperties());

    /**
     * Calls rosestoneProperties again, so this family gets its own Properties object.
     */
    public static final BlockFamilyEntry POLISHED_ROSESTONE_FAMILY =
            registerFamily("polished_rosestone", rosestoneProperties());

    public static final BlockFamilyEntry ROSESTONE_TILE_FAMILY =
            registerFamily("rosestone_tile", rosestoneProperties());

    // Wood sets

    public static final WoodSetEntry MULBERRY = registerWoodSet("mulberry");

    // Tilled blocks

    public static final DeferredBlock<TilledGravelBlock> TILLED_GRAVEL =
            ModBlocks.BLOCKS.register("tilled_gravel",
                    () -> new TilledGravelBlock(
                            BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    )
            );

    /**
     * Like tilled gravel, this block copies every property of its untilled counterpart.
     */
    public static final DeferredBlock<TilledSandBlock> TILLED_SAND =
            ModBlocks.BLOCKS.register("tilled_sand",
                    () -> new TilledSandBlock(
                            BlockBehaviour.Properties.ofFullCopy(Blocks.SAND)
                    )
            );

    public static final DeferredBlock<TilledRedSandBlock> TILLED_RED_SAND =
            ModBlocks.BLOCKS.register("tilled_red_sand",
                    () -> new TilledRedSandBlock(
                            BlockBehaviour.Properties.ofFullCopy(Blocks.RED_SAND)
                    )
            );

    /**
     * Must stay below the three family fields. A list built earlier would hold nulls, and List.of
     * rejects null elements, which would throw during class initialization.
     */
    public static final List<BlockFamilyEntry> STONE_FAMILIES = List.of(
            ModBlocks.ROSESTONE_FAMILY,
            ModBlocks.POLISHED_ROSESTONE_FAMILY,
            ModBlocks.ROSESTONE_TILE_FAMILY
    );

    /**
     * Holds only MULBERRY; a new wood set added above also needs an entry here to appear in this
     * list.
     */
    public static final List<WoodSetEntry> WOOD_SETS = List.of(
            ModBlocks.MULBERRY
    );

    /**
     * These aliases return the same holders the family records hold, so nothing is registered
     * twice. They must follow the family fields, because reading a record that is still null would
     * throw.
     */
    public static final DeferredBlock<Block> ROSESTONE = ROSESTONE_FAMILY.base();
    public static final DeferredBlock<StairBlock> ROSESTONE_STAIRS = ROSESTONE_FAMILY.stairs();
    public static final DeferredBlock<SlabBlock> ROSESTONE_SLAB = ROSESTONE_FAMILY.slab();
    /**
     * Never null, because every rosestone family comes from registerFamily.
     */
    public static final DeferredBlock<WallBlock> ROSESTONE_WALL = ROSESTONE_FAMILY.wall();

    public static final DeferredBlock<Block> POLISHED_ROSESTONE = POLISHED_ROSESTONE_FAMILY.base();
    public static final DeferredBlock<StairBlock> POLISHED_ROSESTONE_STAIRS = POLISHED_ROSESTONE_FAMILY.stairs();
    public static final DeferredBlock<SlabBlock> POLISHED_ROSESTONE_SLAB = POLISHED_ROSESTONE_FAMILY.slab();
    public static final DeferredBlock<WallBlock> POLISHED_ROSESTONE_WALL = POLISHED_ROSESTONE_FAMILY.wall();

    public static final DeferredBlock<Block> ROSESTONE_TILE = ROSESTONE_TILE_FAMILY.base();
    public static final DeferredBlock<StairBlock> ROSESTONE_TILE_STAIRS = ROSESTONE_TILE_FAMILY.stairs();
    public static final DeferredBlock<SlabBlock> ROSESTONE_TILE_SLAB = ROSESTONE_TILE_FAMILY.slab();
    public static final DeferredBlock<WallBlock> ROSESTONE_TILE_WALL = ROSESTONE_TILE_FAMILY.wall();

    /**
     * Same aliasing for the mulberry set; all of these read the one MULBERRY record.
     */
    public static final DeferredBlock<RotatedPillarBlock> MULBERRY_LOG = MULBERRY.log();
    public static final DeferredBlock<RotatedPillarBlock> STRIPPED_MULBERRY_LOG = MULBERRY.strippedLog();
    public static final DeferredBlock<RotatedPillarBlock> MULBERRY_WOOD = MULBERRY.wood();
    public static final DeferredBlock<RotatedPillarBlock> STRIPPED_MULBERRY_WOOD = MULBERRY.strippedWood();
    public static final DeferredBlock<MulberryLeavesBlock> MULBERRY_LEAVES = MULBERRY.leaves();
    public static final DeferredBlock<MulberrySaplingBlock> MULBERRY_SAPLING = MULBERRY.sapling();

    /**
     * The plank shapes live in the nested planks record, whose wall is null, so it has only three
     * aliases.
     */
    public static final DeferredBlock<Block> MULBERRY_PLANKS = MULBERRY.planks().base();
    public static final DeferredBlock<StairBlock> MULBERRY_STAIRS = MULBERRY.planks().stairs();
    public static final DeferredBlock<SlabBlock> MULBERRY_SLAB = MULBERRY.planks().slab();

    public static final DeferredBlock<FenceBlock> MULBERRY_FENCE = MULBERRY.fence();
    public static final DeferredBlock<FenceGateBlock> MULBERRY_FENCE_GATE = MULBERRY.fenceGate();
    public static final DeferredBlock<DoorBlock> MULBERRY_DOOR = MULBERRY.door();
    public static final DeferredBlock<TrapDoorBlock> MULBERRY_TRAPDOOR = MULBERRY.trapdoor();
    public static final DeferredBlock<PressurePlateBlock> MULBERRY_PRESSURE_PLATE = MULBERRY.pressurePlate();
    public static final DeferredBlock<ButtonBlock> MULBERRY_BUTTON = MULBERRY.button();

    /**
     * All four signs take MULBERRY_WOOD_TYPE, which was registered as this class loaded, and copy
     * the matching oak sign's properties.
     */
    public static final DeferredBlock<MulberryStandingSignBlock> MULBERRY_SIGN = BLOCKS.register("mulberry_sign",
            () -> new MulberryStandingSignBlock(
                    MULBERRY_WOOD_TYPE,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SIGN)
            )
    );

    /**
     * This wall variant copies the properties of the oak wall sign.
     */
    public static final DeferredBlock<MulberryWallSignBlock> MULBERRY_WALL_SIGN = BLOCKS.register("mulberry_wall_sign",
            () -> new MulberryWallSignBlock(
                    MULBERRY_WOOD_TYPE,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_WALL_SIGN)
            )
    );

    /**
     * This ceiling variant copies the properties of the oak hanging sign.
     */
    public static final DeferredBlock<MulberryCeilingHangingSignBlock> MULBERRY_HANGING_SIGN = BLOCKS.register("mulberry_hanging_sign",
            () -> new MulberryCeilingHangingSignBlock(
                    MULBERRY_WOOD_TYPE,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_HANGING_SIGN)
            )
    );

    /**
     * This wall variant copies the properties of the oak wall hanging sign.
     */
    public static final DeferredBlock<MulberryWallHangingSignBlock> MULBERRY_WALL_HANGING_SIGN =
            BLOCKS.register("mulberry_wall_hanging_sign",
                    () -> new MulberryWallHangingSignBlock(
                            MULBERRY_WOOD_TYPE,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_WALL_HANGING_SIGN)
                    )
            );

    // Silk growth stages; each refers to its next stage, declared further down, by qualified name
    public static final DeferredBlock<SilkGrowthBlock> SILK_BUD =
            BLOCKS.register("silk_bud",
                    () -> new SilkGrowthBlock(
                            6,
                            5,
                            6,
                            ModBlocks.MEDIUM_SILK_BUD,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.WHITE_WOOL)
                                    .noOcclusion()
                                    .randomTicks()
                    )
            );

    /**
     * Reads LARGE_SILK_BUD only when its supplier runs during registration, after class
     * initialization has set every field. It passes the holder itself, not the block.
     */
    public static final DeferredBlock<SilkGrowthBlock> MEDIUM_SILK_BUD =
            BLOCKS.register("medium_silk_bud",
                    () -> new SilkGrowthBlock(
                            9,
                            4,
                            6,
                            ModBlocks.LARGE_SILK_BUD,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.WHITE_WOOL)
                                    .noOcclusion()
                                    .randomTicks()
                    )
            );

    /**
     * This is the last growing stage: its next stage is SILK_BLOCK, not another SilkGrowthBlock.
     */
    public static final DeferredBlock<SilkGrowthBlock> LARGE_SILK_BUD =
            BLOCKS.register("large_silk_bud",
                    () -> new SilkGrowthBlock(
                            11,
                            3,
                            6,
                            ModBlocks.SILK_BLOCK,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.WHITE_WOOL)
                                    .noOcclusion()
                                    .randomTicks()
                    )
            );

    /**
     * Copies wool but, unlike the three buds, adds neither noOcclusion nor randomTicks.
     */
    public static final DeferredBlock<SilkBlock> SILK_BLOCK =
            BLOCKS.register("silk_block",
                    () -> new SilkBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.WHITE_WOOL))
            );

    /**
     * Must be called with the mod's event bus while the mod is being constructed. Until the
     * registry event fires, every holder in this class is unbound, and calling get() on it fails.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
