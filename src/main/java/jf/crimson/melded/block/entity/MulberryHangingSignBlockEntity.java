/*
 * This is a sign block entity of the mulberry hanging sign type. It reports a text line width of
 * 60 and a line height of 9, which bound and space each line of text.
 */
package jf.crimson.melded.block.entity;

import jf.crimson.melded.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class MulberryHangingSignBlockEntity extends SignBlockEntity {
    private static final int MAX_TEXT_LINE_WIDTH = 60;
    private static final int TEXT_LINE_HEIGHT = 9;

    public MulberryHangingSignBlockEntity(BlockPos pos, BlockState state) {
        // The type is read from the registry, so it must be registered before any sign is built.
        super(ModBlockEntities.MULBERRY_HANGING_SIGN.get(), pos, state);
    }

    @Override
    public int getTextLineHeight() {
        return TEXT_LINE_HEIGHT;
    }

    @Override
    public int getMaxTextLineWidth() {
        return MAX_TEXT_LINE_WIDTH;
    }
}
