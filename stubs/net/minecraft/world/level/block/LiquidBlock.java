// Stand-in for Minecraft's LiquidBlock: a block filled with a fluid (water, lava).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public boolean hasFullCollisionShape(net.minecraft.world.level.block.state.BlockState state) {
        return false;
    }

    @Override
    protected MapCodec<? extends LiquidBlock> codec() {
        return MapCodec.unit(() -> this);
    }
}
