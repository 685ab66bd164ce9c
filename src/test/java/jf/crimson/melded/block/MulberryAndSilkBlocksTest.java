/*
 * Tests for mulberry trees, silk buds, rhodonite growth and mulberry signs in a real booted world.
 * Each test works at its own x position, so their blocks do not overlap. Growth is driven by
 * player item use and by direct random ticks. The tests check the resulting block states, dropped
 * items and block entities. The player and level come from a single client boot shared by the
 * class.
 */
package jf.crimson.melded.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import jf.crimson.melded.block.entity.MulberryHangingSignBlockEntity;
import jf.crimson.melded.registry.ModBlockEntities;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MulberryAndSilkBlocksTest {
    @TempDir
    static Path world;
    static ServerPlayer dev;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        // One boot serves every test, so the player and any block placed stay in place between
        // tests.
        dev = Main.startClient(world, "Dev").getSingleplayerServer().getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
    }

    /** The player uses the stack (put in the main hand) on a face of the block. */
    private static void use(ItemStack stack, BlockPos pos, Direction face) {
        // The same stack object is put in the hand and passed to the use, so counts and damage
        // taken by the use show on the caller's stack.
        dev.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is at the block's center on the given face, like a click on that face.
        dev.gameMode.useItemOn(dev, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** Random ticks of the block at pos, as the server gives them, until the condition holds (at most max). */
    private static boolean randomTicksUntil(BlockPos pos, BooleanSupplier condition, int max) {
        // The condition is checked before each tick, so no tick runs if it already holds; the
        // final check reports whether it came true within max ticks.
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            // randomTick is called directly, so the world's random tick rate plays no part.
            level.getBlockState(pos).randomTick(level, pos, level.random);
        }
        return condition.getAsBoolean();
    }

    private static BlockState leaves() {
        // Persistent leaves do not decay with no log nearby, so lone test leaves stay in place.
        return ModBlocks.MULBERRY_LEAVES.get().defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
    }

    private static BlockState bud(Block stage) {
        // Buds hang beneath leaves, so the expected states face down.
        return stage.defaultBlockState().setValue(AmethystClusterBlock.FACING, Direction.DOWN);
    }

    @Test
    void boneMealGrowsAMulberryTreeOnlyFromFourSaplingsInASquareWithRoomAbove() {
        // A 10 by 10 grass floor at y 63 under the sapling square.
        for (int x = -4; x <= 5; x++) {
            for (int z = -4; z <= 5; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState());
            }
        }
        BlockPos[] square = {new BlockPos(0, 64, 0), new BlockPos(1, 64, 0), new BlockPos(0, 64, 1), new BlockPos(1, 64, 1)};
        // Only three of the four corners get saplings, each placed by using the item on the grass
        // below.
        for (int i = 0; i < 3; i++) {
            use(new ItemStack(ModItems.MULBERRY_SAPLING_ITEM.get()), square[i].below(), Direction.UP);
        }
        ItemStack boneMeal = new ItemStack(Items.BONE_MEAL, 64);
        for (int i = 0; i < 10; i++) {
            use(boneMeal, square[0], Direction.UP);
        }
        // 64 minus 10 uses leaves 54, so every use consumed bone meal even though no tree grew.
        assertEquals(54, boneMeal.getCount(), "each use takes one bone meal");
        assertTrue(level.getBlockState(square[0]).is(ModBlocks.MULBERRY_SAPLING.get()), "three saplings make no tree");

        // The fourth sapling completes the 2 by 2 square.
        use(new ItemStack(ModItems.MULBERRY_SAPLING_ITEM.get()), square[3].below(), Direction.UP);
        // Stone four blocks above one corner blocks the tree's growing space.
        level.setBlockAndUpdate(square[0].above(4), Blocks.STONE.defaultBlockState());
        for (int i = 0; i < 20; i++) {
            use(boneMeal, square[3], Direction.UP);
        }
        for (BlockPos pos : square) {
            assertTrue(level.getBlockState(pos).is(ModBlocks.MULBERRY_SAPLING.get()), "a blocked tree leaves the saplings");
        }

        // With the stone gone, bone meal is used until the fourth corner is no longer a sapling or
        // the remaining 34 run out.
        level.removeBlock(square[0].above(4), false);
        while (level.getBlockState(square[3]).is(ModBlocks.MULBERRY_SAPLING.get()) && !boneMeal.isEmpty()) {
            use(boneMeal, square[3], Direction.UP);
        }
        for (BlockPos pos : square) {
            assertTrue(level.getBlockState(pos).is(ModBlocks.MULBERRY_LOG.get()), "trunk at " + pos);
        }
        int leaves = 0;
        // Counts mulberry leaves in an 18 by 17 by 18 box around the trunk; more than 100 is taken
        // as a canopy.
        for (int x = -8; x <= 9; x++) {
            for (int y = 64; y <= 80; y++) {
                for (int z = -8; z <= 9; z++) {
                    leaves += level.getBlockState(new BlockPos(x, y, z)).is(ModBlocks.MULBERRY_LEAVES.get()) ? 1 : 0;
                }
            }
        }
        assertTrue(leaves > 100, "a canopy of leaves: " + leaves);
    }

    @Test
    void leavesGrowASilkBudBelowThatGrowsIntoASilkBlockAndFallsWithTheLeaves() {
        // Lone leaves at y 70 with air below them.
        BlockPos leavesPos = new BlockPos(40, 70, 0);
        BlockPos budPos = leavesPos.below();
        level.setBlockAndUpdate(leavesPos, leaves());
        // Up to 5000 random ticks on the leaves, until anything appears in the space below.
        assertTrue(randomTicksUntil(leavesPos, () -> !level.getBlockState(budPos).isAir(), 5000));
        assertEquals(bud(ModBlocks.SILK_BUD.get()), level.getBlockState(budPos));

        // Leaves two blocks from the bud get 2000 ticks with a condition that never holds, so
        // every tick runs, and still no bud may appear below them.
        BlockPos nearLeaves = leavesPos.offset(2, 0, 0);
        level.setBlockAndUpdate(nearLeaves, leaves());
        randomTicksUntil(nearLeaves, () -> false, 2000);
        assertTrue(level.getBlockState(nearLeaves.below()).isAir(), "no second bud within four blocks of silk");

        // The bud then grows to medium and then to large, each stage within 500 ticks of the bud
        // itself.
        for (Block stage : new Block[] {ModBlocks.MEDIUM_SILK_BUD.get(), ModBlocks.LARGE_SILK_BUD.get()}) {
            assertTrue(randomTicksUntil(budPos, () -> level.getBlockState(budPos).is(stage), 500));
            assertEquals(bud(stage), level.getBlockState(budPos));
        }
        // The large bud finally becomes a silk block with a vertical axis.
        assertTrue(randomTicksUntil(budPos, () -> level.getBlockState(budPos).is(ModBlocks.SILK_BLOCK.get()), 500));
        assertEquals(Direction.Axis.Y, level.getBlockState(budPos).getValue(RotatedPillarBlock.AXIS));

        level.destroyBlock(leavesPos, false);
        assertTrue(level.getBlockState(budPos).isAir(), "the silk goes with the leaves holding it");
    }

    @Test
    void shearsTakeSilkBudsBackAStageAndDropSilk() {
        BlockPos budPos = new BlockPos(60, 69, 0);
        // Leaves above support the bud.
        level.setBlockAndUpdate(budPos.above(), leaves());
        level.setBlockAndUpdate(budPos, bud(ModBlocks.LARGE_SILK_BUD.get()));
        ItemStack shears = new ItemStack(Items.SHEARS);
        // Three shear uses step the bud from large to medium, from medium to small, then from
        // small to air.
        for (Block previous : new Block[] {ModBlocks.MEDIUM_SILK_BUD.get(), ModBlocks.SILK_BUD.get(), Blocks.AIR}) {
            use(shears, budPos, Direction.DOWN);
            assertTrue(level.getBlockState(budPos).is(previous), "sheared to " + previous);
        }
        // Each shear use cost one point of durability.
        assertEquals(3, shears.getDamageValue());
        int silk = 0;
        // Silk item entities within one block of the bud are added up; the three uses together
        // must drop three silk.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, new AABB(budPos).inflate(1))) {
            silk += item.getItem().is(ModItems.SILK.get()) ? item.getItem().getCount() : 0;
        }
        assertEquals(3, silk);

        // A waterlogged small bud leaves water rather than air when it is sheared off.
        level.setBlockAndUpdate(budPos, bud(ModBlocks.SILK_BUD.get()).setValue(AmethystClusterBlock.WATERLOGGED, true));
        use(shears, budPos, Direction.DOWN);
        assertTrue(level.getBlockState(budPos).is(Blocks.WATER), "a waterlogged bud leaves its water");

        // A finished silk block is outside the shearing steps and stays.
        level.setBlockAndUpdate(budPos, ModBlocks.SILK_BLOCK.get().defaultBlockState());
        use(shears, budPos, Direction.DOWN);
        assertTrue(level.getBlockState(budPos).is(ModBlocks.SILK_BLOCK.get()), "a full silk block is not sheared");
    }

    @Test
    void silkBreaksFasterWithShearsAndSlowerWithoutThanWool() {
        BlockPos silk = new BlockPos(80, 64, 0);
        BlockPos bud = silk.east();
        BlockPos wool = silk.west();
        level.setBlockAndUpdate(silk, ModBlocks.SILK_BLOCK.get().defaultBlockState());
        level.setBlockAndUpdate(bud.above(), leaves());
        level.setBlockAndUpdate(bud, bud(ModBlocks.LARGE_SILK_BUD.get()));
        level.setBlockAndUpdate(wool, Blocks.WHITE_WOOL.defaultBlockState());
        // Compared once bare-handed and once with shears against the white wool next to it.
        for (ItemStack held : new ItemStack[] {ItemStack.EMPTY, new ItemStack(Items.SHEARS)}) {
            dev.setItemInHand(InteractionHand.MAIN_HAND, held);
            // getDestroyProgress is progress per tick, so a higher value breaks faster: silk and a
            // large bud must break at half wool's speed bare-handed and one and a half times
            // wool's speed with shears.
            float factor = held.isEmpty() ? 0.5F : 1.5F;
            float woolProgress = level.getBlockState(wool).getDestroyProgress(dev, level, wool);
            // The 1e-6 tolerance absorbs float rounding in the product.
            assertEquals(woolProgress * factor, level.getBlockState(silk).getDestroyProgress(dev, level, silk), 1.0E-6F);
            assertEquals(woolProgress * factor, level.getBlockState(bud).getDestroyProgress(dev, level, bud), 1.0E-6F);
        }
    }

    @Test
    void buddingBasaltGrowsRhodoniteBudsOutOfItsFacesUpToClusters() {
        BlockPos basalt = new BlockPos(100, 64, 0);
        level.setBlockAndUpdate(basalt, ModBlocks.BUDDING_BASALT.get().defaultBlockState());
        // Stone on the north face leaves five open faces where buds can grow.
        level.setBlockAndUpdate(basalt.north(), Blocks.STONE.defaultBlockState());
        // Looks only at the first rhodonite cluster found around the basalt and is true when it
        // faces outward along the side it grew on.
        BooleanSupplier cluster = () -> {
            for (Direction direction : Direction.values()) {
                BlockState state = level.getBlockState(basalt.relative(direction));
                if (state.is(ModBlocks.RHODONITE_CLUSTER.get())) {
                    return state.getValue(AmethystClusterBlock.FACING) == direction;
                }
            }
            return false;
        };
        // Up to 20000 random ticks on the budding basalt for a full cluster to form.
        assertTrue(randomTicksUntil(basalt, cluster, 20000));
        assertTrue(level.getBlockState(basalt.north()).is(Blocks.STONE), "buds grow only into open space");
    }

    @Test
    void mulberrySignsAndHangingSignsGetTheirOwnBlockEntities() {
        BlockPos support = new BlockPos(120, 70, 0);
        level.setBlockAndUpdate(support, Blocks.OAK_PLANKS.defaultBlockState());
        // Signs go on top of the planks and on their east face, and hanging signs go under them
        // and on their west face, covering the standing, wall, hanging and wall hanging variants.
        use(new ItemStack(ModItems.MULBERRY_SIGN_ITEM.get()), support, Direction.UP);
        use(new ItemStack(ModItems.MULBERRY_SIGN_ITEM.get()), support, Direction.EAST);
        use(new ItemStack(ModItems.MULBERRY_HANGING_SIGN_ITEM.get()), support, Direction.DOWN);
        use(new ItemStack(ModItems.MULBERRY_HANGING_SIGN_ITEM.get()), support, Direction.WEST);
        // Each row holds a position, the block expected there and the block entity class expected
        // there.
        Object[][] expected = {
                {support.above(), ModBlocks.MULBERRY_SIGN.get(), MulberrySignBlockEntity.class},
                {support.east(), ModBlocks.MULBERRY_WALL_SIGN.get(), MulberrySignBlockEntity.class},
                {support.below(), ModBlocks.MULBERRY_HANGING_SIGN.get(), MulberryHangingSignBlockEntity.class},
                {support.west(), ModBlocks.MULBERRY_WALL_HANGING_SIGN.get(), MulberryHangingSignBlockEntity.class}};
        for (Object[] sign : expected) {
            BlockPos pos = (BlockPos) sign[0];
            BlockState state = level.getBlockState(pos);
            assertTrue(state.is((Block) sign[1]), pos + " holds " + state);
            BlockEntity entity = level.getBlockEntity(pos);
            assertInstanceOf((Class<?>) sign[2], entity);
            // isValid requires the block entity type to list this block, so a sign block missing
            // from its type's block list fails here.
            assertTrue(entity.getType().isValid(state), "the block entity type lists its block");
            boolean hanging = entity instanceof MulberryHangingSignBlockEntity;
            assertEquals(hanging ? ModBlockEntities.MULBERRY_HANGING_SIGN.get() : ModBlockEntities.MULBERRY_SIGN.get(), entity.getType());
            // Hanging signs allow a text line width of 60, standing and wall signs 90.
            assertEquals(hanging ? 60 : 90, ((SignBlockEntity) entity).getMaxTextLineWidth());
        }
    }
}
