/*
 * This is a plain block whose only state is a horizontal FACING, with north as the default.
 * Nothing here overrides placement, so whatever wants another facing must set it itself.
 */
package jf.crimson.melded.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public final class TilledSandBlock extends HorizontalDirectionalBlock {

    public static final MapCodec<TilledSandBlock> CODEC = simpleCodec(TilledSandBlock::new);

    public TilledSandBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // HorizontalDirectionalBlock does not register FACING on its own. Without this line the
        // setValue in the constructor would throw.
        builder.add(FACING);
    }
}
