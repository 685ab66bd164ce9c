/*
 * Tests the mod's world-generation features on fresh levels with flat grass. Each test makes its
 * own level with a grass floor at y 63, places a feature there, then counts blocks in boxes to
 * check the result. The shipped mulberry tree is taken from the configured-feature registry and
 * should grow on grass but not on stone. The spaced variant is run on every chunk of a 12 by 12
 * area to check how rare the trees are and how far apart they grow. The basalt pool should sink
 * into flat ground and be refused on a three-block step.
 */
package jf.crimson.melded.worldgen.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.Melded;
import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldgenFeaturesTest {
    @TempDir
    static Path world;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = Main.startClient(world, "Dev").getSingleplayerServer();
    }

    /** A fresh world-generation level with a grass floor (surface at y 64) over the given block square. */
    private static ServerLevel grassland(String name, int size) {
        // Each test passes its own name, so each gets its own dimension key and does not see
        // another test's blocks.
        ServerLevel level = new ServerLevel(server,
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("melded", name)), 0L);
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState());
            }
        }
        return level;
    }

    /**
     * Bounds are inclusive on every axis; a from corner above to on any axis yields 0.
     */
    private static int count(ServerLevel level, Block block, BlockPos from, BlockPos to) {
        int found = 0;
        for (int x = from.getX(); x <= to.getX(); x++) {
            for (int y = from.getY(); y <= to.getY(); y++) {
                for (int z = from.getZ(); z <= to.getZ(); z++) {
                    found += level.getBlockState(new BlockPos(x, y, z)).is(block) ? 1 : 0;
                }
            }
        }
        return found;
    }

    private static FeaturePlaceContext<NoneFeatureConfiguration> at(ServerLevel level, BlockPos origin) {
        // Every context gets a new random source seeded with 7, so each placement starts from the
        // same random sequence and runs repeat exactly.
        return new FeaturePlaceContext<>(level, RandomSource.create(7L), origin, NoneFeatureConfiguration.INSTANCE);
    }

    @Test
    void theShippedMulberryTreeFeatureGrowsOnGrassButNotOnStone() {
        ConfiguredFeature<?, ?> tree = server.registryAccess().registryOrThrow(Registries.CONFIGURED_FEATURE)
                .get(ResourceLocation.fromNamespaceAndPath("melded", "mulberry_tree"));
        assertEquals(Melded.MULBERRY_TREE.get(), tree.feature());
        ServerLevel level = grassland("tree", 24);
        BlockPos origin = new BlockPos(12, 64, 12);
        assertTrue(tree.place(level, level.getChunkSource().getGenerator(), RandomSource.create(1L), origin));
        // The box from origin to origin + (1, 5, 1) is 2 x 6 x 2 = 24 blocks, and all of them must
        // be logs.
        assertEquals(4 * 6, count(level, ModBlocks.MULBERRY_LOG.get(), origin, origin.offset(1, 5, 1)), "a 2x2 trunk");
        // Leaves and silk buds are counted in a box 19 wide, 17 high and 19 deep around the trunk.
        assertTrue(count(level, ModBlocks.MULBERRY_LEAVES.get(), origin.offset(-9, 0, -9), origin.offset(9, 16, 9)) > 100);
        assertTrue(count(level, ModBlocks.SILK_BUD.get(), origin.offset(-9, 0, -9), origin.offset(9, 16, 9)) >= 2, "first silk");

        // Turning the floor under the second origin into stone makes place return false and leaves
        // the origin air.
        level.setBlockAndUpdate(new BlockPos(2, 63, 2), Blocks.STONE.defaultBlockState());
        assertFalse(tree.place(level, level.getChunkSource().getGenerator(), RandomSource.create(1L), new BlockPos(2, 64, 2)));
        assertTrue(level.getBlockState(new BlockPos(2, 64, 2)).isAir());
    }

    @Test
    void spacedMulberryTreesGrowInChunksAtLeastFiveChunksApart() {
        // 12 chunks gives a 192-block grass square; fewer than 144 / 10 = 14 trees may grow.
        int chunks = 12;
        ServerLevel level = grassland("spaced", chunks * 16);
        List<ChunkPos> grown = new ArrayList<>();
        for (int x = 0; x < chunks; x++) {
            for (int z = 0; z < chunks; z++) {
                ChunkPos chunk = new ChunkPos(x, z);
                if (Melded.SPACED_MULBERRY_TREE.get().place(at(level, new BlockPos(x * 16, 64, z * 16)))) {
                    grown.add(chunk);
                }
            }
        }
        assertFalse(grown.isEmpty());
        assertTrue(grown.size() < chunks * chunks / 10, grown.size() + " trees");
        for (ChunkPos a : grown) {
            // Each chunk that reports a tree must hold at least four logs between y 64 and 66.
            assertTrue(count(level, ModBlocks.MULBERRY_LOG.get(), new BlockPos(a.getMinBlockX(), 64, a.getMinBlockZ()),
                    new BlockPos(a.getMinBlockX() + 15, 66, a.getMinBlockZ() + 15)) >= 4, "a trunk in " + a);
            for (ChunkPos b : grown) {
                int dx = a.x - b.x;
                int dz = a.z - b.z;
                // The squared chunk distance must exceed 16: two trees 4 chunks apart on one axis
                // give 16 and fail, 5 apart give 25 and pass.
                assertTrue(a.equals(b) || dx * dx + dz * dz > 16, a + " and " + b);
            }
        }
    }

    @Test
    void aBasaltPoolFromTheShippedTemplatesSinksIntoFlatGroundButNotIntoASlope() {
        ServerLevel level = grassland("pool", 48);
        BlockPos origin = new BlockPos(16, 64, 16);
        assertTrue(Melded.BASALT_POOL.get().place(at(level, origin)));
        assertTrue(level.getBlockState(origin.below()).is(Blocks.WATER), "water in the middle at ground level");
        // At ground level y 63, the 17 x 17 square around the pool must hold at least 16 basalt
        // blocks.
        assertTrue(count(level, Blocks.BASALT, new BlockPos(8, 63, 8), new BlockPos(24, 63, 24)) >= 16, "a basalt rim");
        assertTrue(level.getBlockState(origin).isAir());

        // Dirt from y 64 to 66 across the whole width for z 36 to 47 raises the ground by three
        // blocks there, so a pool at z 36 straddles the step.
        for (int x = 0; x < 48; x++) {
            for (int z = 36; z < 48; z++) {
                for (int y = 64; y < 67; y++) {
                    level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.DIRT.defaultBlockState());
                }
            }
        }
        assertFalse(Melded.BASALT_POOL.get().place(at(level, new BlockPos(16, 64, 36))), "a three-block step");
        // The refused pool must leave no basalt anywhere near the step.
        assertEquals(0, count(level, Blocks.BASALT, new BlockPos(0, 60, 28), new BlockPos(47, 70, 47)));
    }
}
