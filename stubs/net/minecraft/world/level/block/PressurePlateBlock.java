// Stand-in for Minecraft's PressurePlateBlock: a plate of a block set type, powered or not.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class PressurePlateBlock extends Block {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    private final BlockSetType type;

    public PressurePlateBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    public MapCodec<PressurePlateBlock> codec() {
        // This codec writes no data and decodes to this same block, while Minecraft's codec stores
        // the block set type.
        return MapCodec.unit(() -> this);
    }

    public BlockSetType type() {
        return type;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Override
    public boolean hasFullCollisionShape(BlockState state) {
        return false;
    }
}
