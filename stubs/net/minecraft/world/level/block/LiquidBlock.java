// Stand-in for Minecraft's LiquidBlock: a block filled with a fluid (water, lava).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * States of this stub have no fluid level property, unlike Minecraft's LiquidBlock, whose LEVEL
 * property runs from 0 to 15.
 */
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
    public boolean hasFullCollisionShape(BlockState state) {
        return false;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    protected MapCodec<? extends LiquidBlock> codec() {
        // This codec writes no data and decodes to this same block, while Minecraft's LiquidBlock
        // codec stores its fluid.
        return MapCodec.unit(() -> this);
    }
}
