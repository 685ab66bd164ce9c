// Stand-in for Minecraft's CeilingHangingSignBlock: a hanging sign under a ceiling, in one of 16 rotations.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.WoodType;

public class CeilingHangingSignBlock extends SignBlock {
    public static final IntegerProperty ROTATION = BlockStateProperties.ROTATION_16;

    public CeilingHangingSignBlock(WoodType type, BlockBehaviour.Properties properties) {
        super(type, properties);
        registerDefaultState(defaultBlockState().setValue(ROTATION, 0).setValue(WATERLOGGED, false));
    }

    @Override
    public MapCodec<? extends CeilingHangingSignBlock> codec() {
        return MapCodec.unit(() -> this);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's ceiling hanging sign also has an ATTACHED state, absent here.
        builder.add(ROTATION, WATERLOGGED);
    }
}
