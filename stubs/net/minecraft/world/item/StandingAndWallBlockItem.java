// Stand-in for Minecraft's StandingAndWallBlockItem: places the standing block on floors, the wall block on sides.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StandingAndWallBlockItem extends BlockItem {
    protected final Block wallBlock;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Item.Properties properties, Direction attachmentDirection) {
        super(block, properties);
        this.wallBlock = wallBlock;
        Item.BY_BLOCK.put(wallBlock, this);
    }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        // The stub picks the block from the clicked face alone and ignores attachmentDirection;
        // Minecraft tries the player's looking directions in order.
        Block chosen = context.getClickedFace().getAxis().isHorizontal() ? wallBlock : getBlock();
        BlockState state = chosen.getStateForPlacement(context);
        return state != null && state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }
}
