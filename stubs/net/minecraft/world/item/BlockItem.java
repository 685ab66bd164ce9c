// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        // Real Minecraft fills BY_BLOCK when the item is registered; done here on creation.
        registerBlocks(Item.BY_BLOCK, this);
    }

    public Block getBlock() {
        return block;
    }

    public void registerBlocks(Map<Block, Item> map, Item item) {
        map.put(block, item);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = getPlacementState(context);
        if (state == null || !placeBlock(context, state)) {
            return InteractionResult.FAIL;
        }
        // Minecraft also plays the block's place sound, applies the stack's block entity data and
        // sends a place game event here; this stub only sets the block and uses up one item.
        Level level = context.getLevel();
        context.getItemInHand().consume(1, context.getPlayer());
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = block.getStateForPlacement(context);
        return state != null && state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return context.getLevel().setBlock(context.getClickedPos(), state, Block.UPDATE_ALL_IMMEDIATE);
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
