/*
 * This is a four-way facing block whose block entity stores the parts. A right-click on the server
 * asks that entity whether the player may start using it, and the menu opens only when it agrees.
 * When the block is replaced by a different block, the table first drops every inventory slot and
 * the protected tool. Only after that does super.onRemove discard the block entity.
 */
package jf.crimson.melded.block;

import com.mojang.serialization.MapCodec;

import jf.crimson.melded.block.entity.MeldingTableBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The melding table: its block entity holds the parts and opens the menu for one player at a time.
 */
public final class MeldingTableBlock extends BaseEntityBlock {

    public static final MapCodec<MeldingTableBlock> CODEC = simpleCodec(MeldingTableBlock::new);
    /**
     * This reuses vanilla's horizontal facing property, so the table has only four values and
     * never faces up or down.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public MeldingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The table faces the opposite of the placer's look direction, so its front faces them. A
        // player looking north places a table facing south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders invisible by default, so without MODEL the block's model would
        // not be drawn.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MeldingTableBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide) {
            // The client only reports success so the hand swings, and the menu is opened by the
            // server alone.
            return InteractionResult.SUCCESS;
        }
        // If tryStartUsing refuses, for example because someone else is using the table, no menu
        // opens. The click is still consumed.
        if (level.getBlockEntity(pos) instanceof MeldingTableBlockEntity table && table.tryStartUsing(player)) {
            player.openMenu(table);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A change to another state of this same block, such as a new facing, keeps the contents.
        // Only a different block triggers the drops, and they must happen before super.onRemove
        // discards the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof MeldingTableBlockEntity table) {
            for (int slot = 0; slot < MeldingTableBlockEntity.SLOT_COUNT; slot++) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), table.getInventory().getStackInSlot(slot));
            }
            // The protected tool is not in any of the SLOT_COUNT slots, so it needs its own drop.
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), table.getProtectedTool());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
