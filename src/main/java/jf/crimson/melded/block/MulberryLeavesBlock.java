/*
 * Leaves that, besides normal leaf ticking, sometimes grow a downward-facing silk bud in the air
 * directly below. A tick spawns a bud only when four conditions all hold: a 1 in 100 roll passes,
 * the block below is air, no silk stage or silk block lies within radius 4 of that spot, and the
 * bud can survive there. When the leaves are replaced by a different block, any silk stage or silk
 * block directly below is destroyed with drops.
 */
package jf.crimson.melded.block;

import com.mojang.serialization.MapCodec;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MulberryLeavesBlock extends LeavesBlock {

    /**
     * simpleCodec builds the codec from the properties-only constructor.
     */
    public static final MapCodec<MulberryLeavesBlock> CODEC = simpleCodec(MulberryLeavesBlock::new);

    /**
     * Odds of 1 in SILK_CHANCE per random tick that a silk bud is attempted.
     */
    private static final int SILK_CHANCE = 100;
    /**
     * Radius in blocks, measured from the spot below the leaves, within which any existing silk
     * prevents a new bud.
     */
    private static final int SILK_EXCLUSION_RADIUS = 4;

    public MulberryLeavesBlock(BlockBehaviour.Properties properties) {
        // randomTicks is forced on, so random ticks happen whatever properties the caller passes.
        super(properties.randomTicks());
    }

    @Override
    public MapCodec<? extends LeavesBlock> codec() {
        return CODEC;
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        // Returns true for every state, so randomTick, and with it the silk roll, runs for any
        // leaves state.
        return true;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Parent leaf ticking runs first, before the silk roll.
        super.randomTick(state, level, pos, random);

        // nextInt(100) yields 0 to 99 and only 0 continues, which gives a 1 percent chance per
        // tick.
        if (random.nextInt(SILK_CHANCE) != 0) {
            return;
        }

        BlockPos silkPos = pos.below();
        BlockState targetState = level.getBlockState(silkPos);
        // A bud is only placed into air and never replaces an existing block.
        if (!targetState.isAir()) {
            return;
        }

        if (hasNearbySilk(level, silkPos)) {
            return;
        }

        // The bud hangs from the leaves, so it is set to face down.
        BlockState silkState = ModBlocks.SILK_BUD.get().defaultBlockState()
                .setValue(SilkGrowthBlock.FACING, Direction.DOWN);

        // SilkGrowthBlock.canSurvive accepts mulberry leaves or a sturdy face above. Any other
        // case is rejected here and no bud is placed.
        if (!silkState.canSurvive(level, silkPos)) {
            return;
        }

        // UPDATE_ALL notifies neighbours and sends the change to clients.
        level.setBlock(silkPos, silkState, Block.UPDATE_ALL);
    }

    /**
     * Scans a 9 by 9 by 9 cube around center but skips offsets outside the sphere where x²+y²+z²
     * is at most 16. For example, offset (2,2,2) gives 12 and is checked, while (3,3,0) gives 18
     * and is skipped. It returns true at the first bud stage or silk block found.
     */
    private static boolean hasNearbySilk(ServerLevel level, BlockPos center) {
        final int radiusSquared = SILK_EXCLUSION_RADIUS * SILK_EXCLUSION_RADIUS;

        for (int x = -SILK_EXCLUSION_RADIUS; x <= SILK_EXCLUSION_RADIUS; x++) {
            for (int y = -SILK_EXCLUSION_RADIUS; y <= SILK_EXCLUSION_RADIUS; y++) {
                for (int z = -SILK_EXCLUSION_RADIUS; z <= SILK_EXCLUSION_RADIUS; z++) {
                    if (x * x + y * y + z * z > radiusSquared) {
                        continue;
                    }

                    BlockState nearby = level.getBlockState(center.offset(x, y, z));
                    if (nearby.is(ModBlocks.SILK_BUD.get())
                            || nearby.is(ModBlocks.MEDIUM_SILK_BUD.get())
                            || nearby.is(ModBlocks.LARGE_SILK_BUD.get())
                            || nearby.is(ModBlocks.SILK_BLOCK.get())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only when the block type changes. A state change of the same leaves block therefore
        // leaves the silk below in place.
        if (!state.is(newState.getBlock())) {
            BlockPos belowPos = pos.below();
            BlockState belowState = level.getBlockState(belowPos);
            if (belowState.is(ModBlocks.SILK_BUD.get())
                    || belowState.is(ModBlocks.MEDIUM_SILK_BUD.get())
                        || belowState.is(ModBlocks.LARGE_SILK_BUD.get())
                        || belowState.is(ModBlocks.SILK_BLOCK.get())) {
                // Passing true to destroyBlock drops the silk's items.
                level.destroyBlock(belowPos, true);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
