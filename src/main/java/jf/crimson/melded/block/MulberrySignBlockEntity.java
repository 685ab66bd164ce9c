/*
 * Sign block entity bound to the mulberry sign block entity type. It adds nothing to
 * SignBlockEntity beyond supplying that type.
 */
package jf.crimson.melded.block;

import jf.crimson.melded.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class MulberrySignBlockEntity extends SignBlockEntity {

    public MulberrySignBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MULBERRY_SIGN.get(), pos, state);
    }
}
