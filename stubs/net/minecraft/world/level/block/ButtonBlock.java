// Stand-in for Minecraft's ButtonBlock: a button on a face, with its block set and press time.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Extends HorizontalDirectionalBlock in this stub; in Minecraft, the button's FACE comes from its
 * face-attached parent class.
 */
public class ButtonBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    private final BlockSetType type;
    private final int ticksToStayPressed;

    public ButtonBlock(BlockSetType type, int ticksToStayPressed, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        this.ticksToStayPressed = ticksToStayPressed;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(POWERED, false)
                .setValue(FACE, AttachFace.WALL));
    }

    @Override
    public MapCodec<ButtonBlock> codec() {
        // Encodes nothing and decodes to this same instance; Minecraft's codec also carries the
        // block set and press time.
        return MapCodec.unit(() -> this);
    }

    public BlockSetType type() {
        return type;
    }

    public int ticksToStayPressed() {
        return ticksToStayPressed;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, FACE);
    }

    @Override
    public boolean hasFullCollisionShape(BlockState state) {
        return false;
    }
}
