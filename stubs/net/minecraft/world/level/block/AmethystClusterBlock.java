// Stand-in for Minecraft's AmethystClusterBlock: a bud/cluster stuck to the face of a sturdy block.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AmethystClusterBlock extends Block {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    private final float height;
    private final float aabbOffset;

    public AmethystClusterBlock(float height, float aabbOffset, BlockBehaviour.Properties properties) {
        super(properties);
        this.height = height;
        this.aabbOffset = aabbOffset;
        registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false).setValue(FACING, Direction.UP));
    }

    @Override
    public MapCodec<? extends AmethystClusterBlock> codec() {
        // This codec carries no height or offset and always gives back this same block, unlike
        // Minecraft's codec, which records both values along with the properties.
        return MapCodec.unit(() -> this);
    }

    /** A box of the cluster's height growing out of the face it is attached to. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        float low = aabbOffset;
        float high = 16.0F - aabbOffset;
        return switch (state.getValue(FACING)) {
            case UP -> box(low, 0.0, low, high, height, high);
            case DOWN -> box(low, 16.0 - height, low, high, 16.0, high);
            case NORTH -> box(low, low, 16.0 - height, high, high, 16.0);
            case SOUTH -> box(low, low, 0.0, high, high, height);
            case EAST -> box(0.0, low, low, height, high, high);
            case WEST -> box(16.0 - height, low, low, 16.0, high, high);
        };
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        BlockPos support = pos.relative(facing.getOpposite());
        return level.getBlockState(support).isFaceSturdy(level, support, facing);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        boolean water = context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER;
        return defaultBlockState().setValue(WATERLOGGED, water).setValue(FACING, context.getClickedFace());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED, FACING);
    }

    @Override
    public boolean hasFullCollisionShape(BlockState state) {
        return false;
    }
}
