// Stand-in for Minecraft's BoneMealItem: used on a bonemealable block, it may grow it and is used up.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // Unlike Minecraft, no growth particles appear, and a failed crop is not retried as
        // underwater seagrass.
        return growCrop(context.getItemInHand(), level, context.getClickedPos())
                ? InteractionResult.sidedSuccess(level.isClientSide) : InteractionResult.PASS;
    }

    /**
     * A valid target takes the bone meal: on the server one is used up, and the block grows when its own chance
     * says so.
     */
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BonemealableBlock block) || !block.isValidBonemealTarget(level, pos, state)) {
            return false;
        }
        if (level instanceof ServerLevel serverLevel) {
            if (block.isBonemealSuccess(level, level.random, pos, state)) {
                block.performBonemeal(serverLevel, level.random, pos, state);
            }
            stack.shrink(1);
        }
        return true;
    }
}
