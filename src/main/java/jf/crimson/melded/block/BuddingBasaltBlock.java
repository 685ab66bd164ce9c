/*
 * On each random tick this block has a one-in-five chance to act. It picks one of its six
 * neighbours at random and either starts a small bud there or moves a bud already there up one
 * stage. A bud only grows if its FACING points away from this block in the chosen direction. Each
 * new state keeps any water the target held.
 */
package jf.crimson.melded.block;

import com.mojang.serialization.MapCodec;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * Grows rhodonite buds on its faces, one stage at a time: small, medium, large, cluster.
 */
public final class BuddingBasaltBlock extends Block {

    public static final MapCodec<BuddingBasaltBlock> CODEC = simpleCodec(BuddingBasaltBlock::new);
    /**
     * randomTick carries on only when nextInt(5) returns 0, so about one random tick in five does
     * anything, and a larger value slows growth.
     */
    private static final int GROWTH_CHANCE = 5;

    public BuddingBasaltBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(GROWTH_CHANCE) != 0) {
            return;
        }
        // All six directions have an equal chance, up and down included, so a bud can form on any
        // face.
        Direction direction = Direction.values()[random.nextInt(Direction.values().length)];
        BlockPos budPos = pos.relative(direction);
        BlockState target = level.getBlockState(budPos);
        Block next;
        // && binds tighter than ||, so a new bud needs air or a full water source (amount 8).
        // Flowing water and every other block are left alone.
        if (target.isAir() || target.is(Blocks.WATER) && target.getFluidState().getAmount() == 8) {
            next = ModBlocks.SMALL_RHODONITE_BUD.get();
        } else if (target.is(ModBlocks.SMALL_RHODONITE_BUD.get()) && target.getValue(AmethystClusterBlock.FACING) == direction) {
            next = ModBlocks.MEDIUM_RHODONITE_BUD.get();
        } else if (target.is(ModBlocks.MEDIUM_RHODONITE_BUD.get()) && target.getValue(AmethystClusterBlock.FACING) == direction) {
            next = ModBlocks.LARGE_RHODONITE_BUD.get();
        } else if (target.is(ModBlocks.LARGE_RHODONITE_BUD.get()) && target.getValue(AmethystClusterBlock.FACING) == direction) {
            next = ModBlocks.RHODONITE_CLUSTER.get();
        } else {
            // A full cluster, or any other block, ends growth on that face.
            return;
        }
        // WATERLOGGED is true only when the target held water, so a bud started in a source stays
        // waterlogged through every stage.
        level.setBlockAndUpdate(budPos, next.defaultBlockState()
                .setValue(AmethystClusterBlock.FACING, direction)
                .setValue(AmethystClusterBlock.WATERLOGGED, target.getFluidState().getType() == Fluids.WATER));
    }
}
