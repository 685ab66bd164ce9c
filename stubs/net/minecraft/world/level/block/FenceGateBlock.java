// Stand-in for Minecraft's FenceGateBlock: a gate of a wood type that opens.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.WoodType;

public class FenceGateBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final BooleanProperty IN_WALL = BlockStateProperties.IN_WALL;

    private final WoodType type;

    public FenceGateBlock(WoodType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(OPEN, false)
                .setValue(IN_WALL, false));
    }

    @Override
    public MapCodec<FenceGateBlock> codec() {
        return MapCodec.unit(() -> this);
    }

    public WoodType type() {
        return type;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's fence gate also has a POWERED state, absent here.
        builder.add(FACING, OPEN, IN_WALL);
    }

    @Override
    public boolean hasFullCollisionShape(BlockState state) {
        return false;
    }
}
