/*
 * Pillar block of silk whose mining speed depends on the main-hand item. The parent's per-tick
 * progress is scaled by 1.5 when shears are held and by 0.5 for anything else.
 */
package jf.crimson.melded.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class SilkBlock extends RotatedPillarBlock {

    /**
     * simpleCodec builds the codec from the properties-only constructor.
     */
    public static final MapCodec<SilkBlock> CODEC = simpleCodec(SilkBlock::new);

    public SilkBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Progress accumulates per tick until it reaches 1. For example, a parent value of 0.1
        // becomes 0.15 with shears, taking about 7 ticks instead of 10. With any other item it
        // becomes 0.05, taking 20 ticks.
        float progress = super.getDestroyProgress(state, player, level, pos);
        if (player.getMainHandItem().is(Items.SHEARS)) {
            return progress * 1.5f;
        }
        return progress * 0.5f;
    }
}
