/*
 * Silk growth stage built on the amethyst cluster block, with each instance holding its growth
 * odds and the block for its next stage. It survives when the block behind its facing is mulberry
 * leaves or offers a sturdy face. Only a downward-facing stage directly under mulberry leaves
 * grows: with 1 in growthChance odds per random tick it becomes the next stage block. Facing, axis
 * and waterlogging carry over where the new block has those properties. Mining speed is scaled
 * like SilkBlock: 1.5 with shears, 0.5 otherwise.
 */
package jf.crimson.melded.block;

import java.util.function.Supplier;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class SilkGrowthBlock extends AmethystClusterBlock {

    /**
     * Resolved only when a growth happens, so the next stage block need not exist when this one is
     * constructed.
     */
    private final Supplier<? extends Block> nextStage;
    /**
     * Denominator of the growth odds; for example, 5 means 1 in 5 qualifying random ticks advance
     * the stage.
     */
    private final int growthChance;

    public SilkGrowthBlock(int height, int width, int growthChance, Supplier<? extends Block> nextStage, BlockBehaviour.Properties properties) {
        // randomTicks is forced on so growth attempts happen whatever properties are passed in.
        super(height, width, properties.randomTicks());
        this.growthChance = growthChance;
        this.nextStage = nextStage;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        // The support is the block the cluster is attached to; for a downward-facing bud, that is
        // the block above.
        BlockPos supportPos = pos.relative(facing.getOpposite());
        BlockState supportState = level.getBlockState(supportPos);

        // Mulberry leaves count as support even without a sturdy face.
        if (supportState.is(ModBlocks.MULBERRY_LEAVES.get())) {
            return true;
        }

        // Otherwise the support needs a sturdy face on the side toward this block. For example, a
        // downward-facing bud needs the bottom face of the block above.
        return supportState.isFaceSturdy(level, supportPos, facing);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        Direction facing = state.getValue(FACING);
        // Side-mounted or upward-facing stages never grow.
        if (facing != Direction.DOWN) {
            return;
        }

        // Downward stages also grow only under mulberry leaves, not under other sturdy supports.
        if (!level.getBlockState(pos.above()).is(ModBlocks.MULBERRY_LEAVES.get())) {
            return;
        }

        if (random.nextInt(growthChance) != 0) {
            return;
        }

        Block nextBlock = nextStage.get();

        BlockState nextState = nextBlock.defaultBlockState();
        // Each property is set only when the next block has it. That lets the same code produce a
        // cluster stage that keeps facing down, or a pillar such as SilkBlock standing on the
        // vertical axis.
        if (nextState.hasProperty(FACING)) {
            nextState = nextState.setValue(FACING, Direction.DOWN);
        }
        if (nextState.hasProperty(RotatedPillarBlock.AXIS)) {
            nextState = nextState.setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        }
        // The water state carries over, so a waterlogged stage stays waterlogged after growing.
        if (nextState.hasProperty(WATERLOGGED)) {
            nextState = nextState.setValue(
                    WATERLOGGED,
                    state.getValue(WATERLOGGED)
            );
        }

        level.setBlock(pos, nextState, Block.UPDATE_ALL);
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Same scaling as SilkBlock: 1.5 times the parent's progress with shears in the main hand,
        // half otherwise.
        float progress = super.getDestroyProgress(state, player, level, pos);
        if (player.getMainHandItem().is(Items.SHEARS)) {
            return progress * 1.5f;
        }
        return progress * 0.5f;
    }
}
