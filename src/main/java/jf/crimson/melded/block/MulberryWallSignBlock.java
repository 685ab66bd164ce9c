/*
 * Wall sign for the mulberry wood type that keeps the parent's behaviour but creates a
 * MulberrySignBlockEntity, shared with the standing sign.
 */
package jf.crimson.melded.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public final class MulberryWallSignBlock extends WallSignBlock {

    public MulberryWallSignBlock(WoodType woodType, BlockBehaviour.Properties properties) {
        super(woodType, properties);
    }

    /**
     * Creates the mulberry sign entity instead of the parent's default one.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MulberrySignBlockEntity(pos, state);
    }
}
