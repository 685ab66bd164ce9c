// Stand-in for Minecraft's TrapDoorBlock: a hatch that opens, on the top or bottom half of a block.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    private final BlockSetType type;

    public TrapDoorBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(OPEN, false)
                .setValue(HALF, Half.BOTTOM).setValue(WATERLOGGED, false));
    }

    @Override
    public MapCodec<? extends TrapDoorBlock> codec() {
        // This codec writes no data and decodes to this same block, while Minecraft's codec stores
        // the block set type.
        return MapCodec.unit(() -> this);
    }

    public BlockSetType getType() {
        return type;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // No POWERED property is added here, while Minecraft's trapdoor has one, so states built
        // by this stub carry four properties instead of five.
        builder.add(FACING, OPEN, HALF, WATERLOGGED);
    }

    @Override
    public boolean hasFullCollisionShape(BlockState state) {
        return false;
    }
}
