// Stand-in for Minecraft's CampfireBlock: a campfire that is lit or not.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public CampfireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LIT, true).setValue(WATERLOGGED, false)
                .setValue(FACING, Direction.NORTH));
    }

    @Override
    public MapCodec<CampfireBlock> codec() {
        return MapCodec.unit(() -> this);
    }

    public static boolean canLight(BlockState state) {
        // Minecraft checks the campfires block tag here, not the class.
        return state.getBlock() instanceof CampfireBlock && !state.getValue(WATERLOGGED) && !state.getValue(LIT);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's campfire also has a SIGNAL_FIRE state, absent here.
        builder.add(LIT, WATERLOGGED, FACING);
    }

    @Override
    public boolean hasFullCollisionShape(BlockState state) {
        return false;
    }
}
