/*
 * Wall-mounted hanging sign for the mulberry wood type. It keeps the parent's behaviour and
 * creates a MulberryHangingSignBlockEntity, the same entity the ceiling variant uses.
 */
package jf.crimson.melded.block;

import jf.crimson.melded.block.entity.MulberryHangingSignBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public final class MulberryWallHangingSignBlock extends WallHangingSignBlock {

    public MulberryWallHangingSignBlock(WoodType woodType, BlockBehaviour.Properties properties) {
        super(woodType, properties);
    }

    /**
     * Creates the mulberry hanging sign entity so the sign is backed by that block entity type.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MulberryHangingSignBlockEntity(pos, state);
    }
}
