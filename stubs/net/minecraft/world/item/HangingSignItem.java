// Stand-in for Minecraft's HangingSignItem: places a ceiling or wall hanging sign.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;

public class HangingSignItem extends StandingAndWallBlockItem {
    public HangingSignItem(Block hangingBlock, Block wallHangingBlock, Item.Properties properties) {
        super(hangingBlock, wallHangingBlock, properties, Direction.UP);
    }
}
