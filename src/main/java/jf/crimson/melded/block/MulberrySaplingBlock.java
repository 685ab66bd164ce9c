/*
 * Sapling that grows a tree only as part of a 2 by 2 square of mulberry saplings. Random ticks (1
 * in 7) and successful bone meal (45 percent) both call tryGrow. tryGrow looks for a full square
 * containing this sapling, clears the four saplings to air and places the melded:mulberry_tree
 * configured feature at the square's north-west corner. If placement fails, the four saved states
 * are put back. A lone sapling never grows.
 */
package jf.crimson.melded.block;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MulberrySaplingBlock extends BushBlock implements BonemealableBlock {

    public static final MapCodec<MulberrySaplingBlock> CODEC = simpleCodec(MulberrySaplingBlock::new);

    /**
     * Collision and outline box 12 pixels wide and 12 tall, centred in the block.
     */
    private static final VoxelShape SHAPE = box(2.0, 0.0, 2.0, 14.0, 12.0, 14.0);
    /**
     * Key of the configured feature placed when a square grows. It is looked up from the level's
     * registry at growth time.
     */
    private static final ResourceKey<ConfiguredFeature<?, ?>> MULBERRY_TREE = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("melded", "mulberry_tree")
    );

    public MulberrySaplingBlock(BlockBehaviour.Properties properties) {
        // randomTicks is forced on, so growth attempts happen whatever properties are passed in.
        super(properties.randomTicks());
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return true;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only one of the seven values from nextInt(7) continues, so about 1 in 7 random ticks try
        // to grow.
        if (random.nextInt(7) != 0) {
            return;
        }

        tryGrow(level, pos, random);
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Accepts bone meal on any sapling, including a lone one, for which tryGrow then changes
        // nothing.
        return true;
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // nextFloat is in [0, 1), so below 0.45 means a 45 percent chance that performBonemeal
        // runs.
        return random.nextFloat() < 0.45F;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        tryGrow(level, pos, random);
    }

    /**
     * The order matters: find the square, resolve the feature, save the four states, clear them,
     * place the feature, and restore the states on failure.
     */
    private static void tryGrow(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos corner = findTwoByTwoCorner(level, pos);
        // Without a complete square of four saplings, nothing changes.
        if (corner == null) {
            return;
        }

        Optional<Holder.Reference<ConfiguredFeature<?, ?>>> featureHolder = level.registryAccess()
                .registryOrThrow(Registries.CONFIGURED_FEATURE)
                .getHolder(MULBERRY_TREE);
        // If the feature key is absent from the registry, the saplings are left untouched.
        if (featureHolder.isEmpty()) {
            return;
        }

        // corner is the north-west sapling; east, south and south-east give the other three.
        BlockPos pos00 = corner;
        BlockPos pos10 = corner.east();
        BlockPos pos01 = corner.south();
        BlockPos pos11 = corner.east().south();

        // The states are saved before clearing so they can be restored if placement fails.
        BlockState state00 = level.getBlockState(pos00);
        BlockState state10 = level.getBlockState(pos10);
        BlockState state01 = level.getBlockState(pos01);
        BlockState state11 = level.getBlockState(pos11);

        // The saplings are cleared so the feature can place into those four positions.
        // UPDATE_CLIENTS sends the change to clients without neighbour updates.
        level.setBlock(pos00, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        level.setBlock(pos10, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        level.setBlock(pos01, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        level.setBlock(pos11, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);

        // Places with the corner as origin, using the level's chunk generator and the same random
        // source.
        boolean generated = featureHolder.get().value().place(level, level.getChunkSource().getGenerator(), random, corner);
        if (generated) {
            return;
        }

        // After a failed placement, the saved states are restored with full updates.
        level.setBlock(pos00, state00, Block.UPDATE_ALL);
        level.setBlock(pos10, state10, Block.UPDATE_ALL);
        level.setBlock(pos01, state01, Block.UPDATE_ALL);
        level.setBlock(pos11, state11, Block.UPDATE_ALL);
    }

    /**
     * The given sapling may be any of the four in a square, so the candidate north-west corners
     * are pos, west, north and north-west, tried in that order. Example with saplings at x,z
     * (0,0), (1,0), (0,1), (1,1) and pos (1,1): the candidate (1,1) lacks (2,1), (0,1) lacks
     * (0,2), and (1,0) lacks (2,0). Only (0,0) completes the square. Returns null when no
     * candidate does.
     */
    private static BlockPos findTwoByTwoCorner(LevelReader level, BlockPos pos) {
        BlockPos[] possibleCorners = new BlockPos[] {
                pos,
                pos.west(),
                pos.north(),
                pos.west().north()
        };

        for (BlockPos corner : possibleCorners) {
            if (isMulberrySapling(level, corner)
                    && isMulberrySapling(level, corner.east())
                    && isMulberrySapling(level, corner.south())
                    && isMulberrySapling(level, corner.east().south())) {
                return corner;
            }
        }

        return null;
    }

    /**
     * Any state of the registered mulberry sapling block counts.
     */
    private static boolean isMulberrySapling(LevelReader level, BlockPos pos) {
        return level.getBlockState(pos).is(ModBlocks.MULBERRY_SAPLING.get());
    }
}
