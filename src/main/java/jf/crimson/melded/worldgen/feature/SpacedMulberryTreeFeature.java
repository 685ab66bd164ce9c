/*
 * Places at most one mulberry tree attempt in chunks chosen by seed-based spacing. A chunk
 * qualifies only when its hash is the unsigned minimum among chunks inside a circle of radius four
 * chunks. Inside a qualifying chunk, place samples surface columns, drops any near existing logs,
 * and picks one by weighted random choice that favours higher ground.
 * MulberryTreeFeature.placeTree then builds the tree. Selection uses only the world seed and chunk
 * coordinates, so it does not depend on the order in which chunks generate.
 */
package jf.crimson.melded.worldgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class SpacedMulberryTreeFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Radius in chunks; offsets count as neighbours when x*x + z*z <= 16.
     */
    private static final int CHUNK_RADIUS = 4;
    private static final int HEIGHT_SAMPLES = 8;
    /**
     * Extra weight per block above the baseline height, so a sample 5 blocks higher weighs 1 + 5 *
     * 0.2 = 2.0.
     */
    private static final double HEIGHT_BIAS = 0.2D;
    /**
     * A candidate is rejected if any log lies within this horizontal radius and from 2 below to
     * this height above its surface.
     */
    private static final int TREE_EXCLUSION_RADIUS = 5;
    private static final int TREE_EXCLUSION_HEIGHT = 12;

    public SpacedMulberryTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        RandomSource random = context.random();

        ChunkPos chunk = new ChunkPos(origin);
        if (!isSelectedChunk(level.getSeed(), chunk.x, chunk.z)) {
            return false;
        }

        BlockPos treeOrigin = findBiasedPosition(level, chunk, random);
        if (treeOrigin == null) {
            return false;
        }

        return MulberryTreeFeature.placeTree(level, treeOrigin, random);
    }

    // Weighted random pick among sampled surface positions, favouring those higher than the first valid sample.
    private static BlockPos findBiasedPosition(WorldGenLevel level, ChunkPos chunk, RandomSource random) {
        BlockPos selected = null;
        int baseY = Integer.MIN_VALUE;
        double totalWeight = 0.0D;

        // Runs nine attempts, and excluded ones still use up an attempt.
        for (int attempt = 0; attempt < HEIGHT_SAMPLES + 1; attempt++) {
            // Offsets 4 to 11 keep samples within the central 8x8 columns of the chunk.
            int x = chunk.getMinBlockX() + 4 + random.nextInt(8);
            int z = chunk.getMinBlockZ() + 4 + random.nextInt(8);
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos candidate = new BlockPos(x, y, z);
            if (isNearExistingTree(level, candidate)) {
                continue;
            }

            // The first accepted sample sets the baseline, and lower samples are clamped to weight
            // 1.
            if (baseY == Integer.MIN_VALUE) {
                baseY = y;
            }

            double heightDifference = Math.max(0, y - baseY);
            double weight = 1.0D + heightDifference * HEIGHT_BIAS;
            totalWeight += weight;
            // Each candidate replaces the current pick with probability weight / totalWeight, so
            // the final pick is proportional to weight; with weights 1 then 2, the second wins
            // with chance 2/3.
            if (selected == null || random.nextDouble() < weight / totalWeight) {
                selected = candidate;
            }
        }

        // Null when every sample was near a log.
        return selected;
    }

    private static boolean isNearExistingTree(WorldGenLevel level, BlockPos origin) {
        int radiusSquared = TREE_EXCLUSION_RADIUS * TREE_EXCLUSION_RADIUS;
        for (int x = -TREE_EXCLUSION_RADIUS; x <= TREE_EXCLUSION_RADIUS; x++) {
            for (int z = -TREE_EXCLUSION_RADIUS; z <= TREE_EXCLUSION_RADIUS; z++) {
                if (x * x + z * z > radiusSquared) {
                    continue;
                }

                for (int y = -2; y <= TREE_EXCLUSION_HEIGHT; y++) {
                    BlockPos checkPos = origin.offset(x, y, z);
                    if (level.getBlockState(checkPos).is(BlockTags.LOGS)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // A chunk is selected only if its hash is the lowest among all chunks within the radius.
    private static boolean isSelectedChunk(long seed, int chunkX, int chunkZ) {
        long value = chunkHash(seed, chunkX, chunkZ);
        int radiusSquared = CHUNK_RADIUS * CHUNK_RADIUS;

        for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
            for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {
                // Skips the chunk itself and offsets outside the circle.
                if ((x == 0 && z == 0) || x * x + z * z > radiusSquared) {
                    continue;
                }

                long nearby = chunkHash(seed, chunkX + x, chunkZ + z);
                // Only a strictly smaller neighbour disqualifies, so equal hashes let both chunks
                // qualify.
                if (Long.compareUnsigned(nearby, value) < 0) {
                    return false;
                }
            }
        }

        return true;
    }

    private static long chunkHash(long seed, int chunkX, int chunkZ) {
        long value = seed;
        value ^= chunkX * 341873128712L;
        value ^= chunkZ * 132897987541L;
        // The cast keeps only the low 32 bits of the mixed value for Mth.getSeed.
        value = Mth.getSeed(chunkX, (int) value, chunkZ) ^ value;
        // Xor-shift and multiply rounds spread every input bit across the result.
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        value ^= value >>> 31;
        return value;
    }
}
