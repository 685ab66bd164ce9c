/*
 * Places a randomly chosen, randomly rotated structure template centred on the feature origin, but
 * only where the surface in and around its footprint passes several flatness checks.
 * collectTerrainData samples column heights and rejects the spot, or returns the footprint
 * heights. captureOriginalTerrain snapshots the blocks before placeInWorld writes the template one
 * block below the centre surface. conformStructureToTerrain then moves outer-ring template blocks
 * up or down by one block, and clearSurfaceVegetation removes plants above the highest changed
 * block. Both later steps find template blocks by comparing current states with the snapshot, so
 * it must be taken before placement.
 */
package jf.crimson.melded.worldgen.feature;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places basalt pool templates on gradual terrain.
 */
public final class BasaltPoolFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * One id is drawn uniformly per attempt; if that id has no loadable template, place returns
     * false without trying another.
     */
    private static final ResourceLocation[] TEMPLATE_IDS = {
            ResourceLocation.fromNamespaceAndPath("melded", "basalt_pool1"),
            ResourceLocation.fromNamespaceAndPath("melded", "basalt_pool2"),
            ResourceLocation.fromNamespaceAndPath("melded", "basalt_pool3")
    };

    /**
     * With 1, the template's bottom layer replaces the top ground block instead of resting on it;
     * the snapshot also reaches this far below.
     */
    private static final int GROUND_OFFSET = 1;
    /**
     * Columns sampled beyond each side of the footprint; a 7 by 5 footprint is checked over 13 by
     * 11 columns.
     */
    private static final int TERRAIN_CHECK_MARGIN = 3;
    /**
     * Offsets 0 through 8 inclusive are checked, so nine blocks from the surface Y upward must be
     * open.
     */
    private static final int REQUIRED_CLEARANCE = 8;
    /**
     * Limits the step between adjacent sampled columns and also the gap between the centre height
     * and the footprint median.
     */
    private static final int MAX_NEIGHBOR_STEP = 1;
    /**
     * Largest allowed gap between the highest and lowest surface anywhere in the sampled area,
     * margin included.
     */
    private static final int MAX_SURFACE_VARIATION = 1;
    /**
     * Bounds footprint heights against the anchor and against each other, and clamps how far a
     * conformed column may move.
     */
    private static final int MAX_EDGE_SHIFT = 1;
    private static final int CONFORM_RING_DEPTH = 3;
    private static final int MAX_EDGE_TO_OUTSIDE_DIFFERENCE = 1;
    /**
     * Rise per block between opposite edges of the sampled area, checked per axis and for both
     * axes combined.
     */
    private static final double MAX_SLOPE_PER_BLOCK = 0.10D;

    public BasaltPoolFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        StructureTemplateManager structureManager = level.getLevel().getStructureManager();
        RandomSource random = context.random();

        ResourceLocation templateId = TEMPLATE_IDS[random.nextInt(TEMPLATE_IDS.length)];
        Optional<StructureTemplate> optionalTemplate = structureManager.get(templateId);
        if (optionalTemplate.isEmpty()) {
            return false;
        }

        StructureTemplate template = optionalTemplate.get();
        Rotation rotation = Rotation.getRandom(random);
        // The size is taken after rotation so the X and Z extents match the rotated footprint,
        // which swaps them for quarter turns.
        Vec3i templateSize = template.getSize(rotation);

        BlockPos origin = context.origin();
        // Integer halving centres the footprint: width 7 with origin x 100 gives startX 97,
        // covering columns 97 through 103.
        int startX = origin.getX() - templateSize.getX() / 2;
        int startZ = origin.getZ() - templateSize.getZ() / 2;

        TerrainData terrainData = collectTerrainData(level, startX, startZ, templateSize.getX(), templateSize.getZ());
        if (terrainData == null) {
            return false;
        }

        int centerX = templateSize.getX() / 2;
        int centerZ = templateSize.getZ() / 2;
        // The anchor is the middle column's surface, not the median kept in TerrainData;
        // collectTerrainData already ensured these differ by at most one.
        int anchorSurfaceY = terrainData.surfaceHeights()[centerX][centerZ];
        int placementY = anchorSurfaceY - GROUND_OFFSET;

        BlockPos placementPosition = new BlockPos(startX, placementY, startZ);
        // Must run before placeInWorld, because later steps treat any block that differs from this
        // snapshot as template output.
        OriginalTerrain originalTerrain = captureOriginalTerrain(
                level,
                startX,
                startZ,
                placementY,
                templateSize.getX(),
                templateSize.getY(),
                templateSize.getZ()
        );

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(rotation)
                .setMirror(Mirror.NONE)
                .setIgnoreEntities(false)
                .addProcessor(BlockIgnoreProcessor.STRUCTURE_AND_AIR);

        // Turns the desired minimum corner into the template origin for this rotation, so the
        // rotated template covers startX to startX plus width minus one, and the same in Z.
        BlockPos templateOrigin = template.getZeroPositionWithTransform(placementPosition, Mirror.NONE, rotation);
        boolean placed = template.placeInWorld(level, templateOrigin, templateOrigin, settings, random, Block.UPDATE_CLIENTS);
        if (!placed) {
            return false;
        }

        conformStructureToTerrain(
                level,
                startX,
                startZ,
                placementY,
                templateSize.getX(),
                templateSize.getY(),
                templateSize.getZ(),
                anchorSurfaceY,
                terrainData,
                originalTerrain
        );

        // Runs after conformation so the highest changed block in each column reflects any shifted
        // blocks.
        clearSurfaceVegetation(
                level,
                startX,
                startZ,
                placementY,
                templateSize.getX(),
                templateSize.getY(),
                templateSize.getZ(),
                originalTerrain
        );

        return true;
    }

    /**
     * Returns null at the first failed check, otherwise the footprint heights indexed from startX
     * and startZ plus their median; cheap per-column checks run while sampling, before the
     * whole-grid tests.
     */
    private static TerrainData collectTerrainData(
            WorldGenLevel level,
            int startX,
            int startZ,
            int width,
            int depth
    ) {
        // Sample a margin around the footprint so uneven surroundings are rejected too.
        int checkedWidth = width + TERRAIN_CHECK_MARGIN * 2;
        int checkedDepth = depth + TERRAIN_CHECK_MARGIN * 2;
        int[][] checkedHeights = new int[checkedWidth][checkedDepth];
        int[][] structureHeights = new int[width][depth];
        // Footprint heights only, in sampling order; sorted later to find the median.
        List<Integer> structureHeightValues = new ArrayList<>(width * depth);
        int minimumSurfaceY = Integer.MAX_VALUE;
        int maximumSurfaceY = Integer.MIN_VALUE;

        for (int checkedX = 0; checkedX < checkedWidth; checkedX++) {
            for (int checkedZ = 0; checkedZ < checkedDepth; checkedZ++) {
                int worldX = startX - TERRAIN_CHECK_MARGIN + checkedX;
                int worldZ = startZ - TERRAIN_CHECK_MARGIN + checkedZ;
                Integer surfaceY = getValidSurfaceY(level, worldX, worldZ);
                if (surfaceY == null) {
                    return null;
                }

                checkedHeights[checkedX][checkedZ] = surfaceY;
                minimumSurfaceY = Math.min(minimumSurfaceY, surfaceY);
                maximumSurfaceY = Math.max(maximumSurfaceY, surfaceY);
                // The spread is tracked across all columns sampled so far, so after the loop every
                // sampled height lies within one of every other.
                if (maximumSurfaceY - minimumSurfaceY > MAX_SURFACE_VARIATION) {
                    return null;
                }

                int offsetX = checkedX - TERRAIN_CHECK_MARGIN;
                int offsetZ = checkedZ - TERRAIN_CHECK_MARGIN;
                // Only the inner width by depth part of the sampled grid lies under the template;
                // the margin feeds the grid-wide checks alone.
                if (offsetX >= 0 && offsetX < width && offsetZ >= 0 && offsetZ < depth) {
                    structureHeights[offsetX][offsetZ] = surfaceY;
                    structureHeightValues.add(surfaceY);
                }
            }
        }

        if (!hasGradualTerrain(checkedHeights, checkedWidth, checkedDepth)) {
            return null;
        }
        if (!hasAcceptableSlope(checkedHeights, checkedWidth, checkedDepth)) {
            return null;
        }

        structureHeightValues.sort(Comparator.naturalOrder());
        // Index size/2 picks the upper median for even counts: sorted 64, 64, 65, 65 gives index
        // 2, so 65.
        int baseSurfaceY = structureHeightValues.get(structureHeightValues.size() / 2);
        int centerSurfaceY = structureHeights[width / 2][depth / 2];
        // Rejects a centre column that is a local bump or dip relative to the footprint as a
        // whole, since the centre sets the placement height.
        if (Math.abs(centerSurfaceY - baseSurfaceY) > MAX_NEIGHBOR_STEP) {
            return null;
        }
        if (!hasFlatFootprint(structureHeights, width, depth, centerSurfaceY)) {
            return null;
        }
        if (!edgesMatchOutsideTerrain(checkedHeights, width, depth)) {
            return null;
        }

        return new TerrainData(baseSurfaceY, structureHeights);
    }

    /**
     * Checks each cell against the anchor and against its east and south neighbours; visiting
     * every cell this way covers every orthogonally adjacent pair once.
     */
    private static boolean hasFlatFootprint(
            int[][] heights,
            int width,
            int depth,
            int anchorSurfaceY
    ) {
        // Reject bumps under the template relative to the anchor and between neighbours.
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < depth; z++) {
                if (Math.abs(heights[x][z] - anchorSurfaceY) > MAX_EDGE_SHIFT) {
                    return false;
                }
                if (x + 1 < width && Math.abs(heights[x][z] - heights[x + 1][z]) > MAX_EDGE_SHIFT) {
                    return false;
                }
                if (z + 1 < depth && Math.abs(heights[x][z] - heights[x][z + 1]) > MAX_EDGE_SHIFT) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares each footprint edge cell with the sampled cell directly outside it in the same row
     * or column; corner cells are tested along both axes, but diagonal cells are not compared.
     */
    private static boolean edgesMatchOutsideTerrain(
            int[][] checkedHeights,
            int width,
            int depth
    ) {
        // The footprint starts at index 3 of the sampled grid, so outside cells sit at index 2 and
        // at 3 plus width, which exist because the margin is at least one.
        int footprintStart = TERRAIN_CHECK_MARGIN;
        int footprintEndX = footprintStart + width - 1;
        int footprintEndZ = footprintStart + depth - 1;

        for (int z = 0; z < depth; z++) {
            int checkedZ = footprintStart + z;
            int westEdgeY = checkedHeights[footprintStart][checkedZ];
            int westOutsideY = checkedHeights[footprintStart - 1][checkedZ];
            if (Math.abs(westEdgeY - westOutsideY) > MAX_EDGE_TO_OUTSIDE_DIFFERENCE) {
                return false;
            }

            int eastEdgeY = checkedHeights[footprintEndX][checkedZ];
            int eastOutsideY = checkedHeights[footprintEndX + 1][checkedZ];
            if (Math.abs(eastEdgeY - eastOutsideY) > MAX_EDGE_TO_OUTSIDE_DIFFERENCE) {
                return false;
            }
        }

        for (int x = 0; x < width; x++) {
            int checkedX = footprintStart + x;
            int northEdgeY = checkedHeights[checkedX][footprintStart];
            int northOutsideY = checkedHeights[checkedX][footprintStart - 1];
            if (Math.abs(northEdgeY - northOutsideY) > MAX_EDGE_TO_OUTSIDE_DIFFERENCE) {
                return false;
            }

            int southEdgeY = checkedHeights[checkedX][footprintEndZ];
            int southOutsideY = checkedHeights[checkedX][footprintEndZ + 1];
            if (Math.abs(southEdgeY - southOutsideY) > MAX_EDGE_TO_OUTSIDE_DIFFERENCE) {
                return false;
            }
        }

        return true;
    }

    /**
     * The heightmap gives the Y just above the highest motion-blocking non-leaf block, so the
     * ground is one below it; null means the column is unusable, for example ground that is a log,
     * leaves, holds fluid (waterlogged too) or lacks a full collision box.
     */
    private static Integer getValidSurfaceY(WorldGenLevel level, int worldX, int worldZ) {
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldX, worldZ);
        BlockPos groundPosition = new BlockPos(worldX, surfaceY - 1, worldZ);
        BlockState groundState = level.getBlockState(groundPosition);
        if (groundState.is(BlockTags.LOGS) || groundState.is(BlockTags.LEAVES)) {
            return null;
        }
        if (!level.getFluidState(groundPosition).isEmpty()) {
            return null;
        }
        if (!groundState.isCollisionShapeFullBlock(level, groundPosition)) {
            return null;
        }

        // Require open, dry space above the surface with no trees in it.
        for (int offsetY = 0; offsetY <= REQUIRED_CLEARANCE; offsetY++) {
            BlockPos clearancePosition = new BlockPos(worldX, surfaceY + offsetY, worldZ);
            BlockState clearanceState = level.getBlockState(clearancePosition);
            if (clearanceState.is(BlockTags.LOGS) || clearanceState.is(BlockTags.LEAVES)) {
                return null;
            }
            if (!level.getFluidState(clearancePosition).isEmpty()) {
                return null;
            }
            // Replaceable blocks such as short grass pass, so ground cover is allowed in the
            // clearance; any other non-air block rejects the column.
            if (!clearanceState.isAir() && !clearanceState.canBeReplaced()) {
                return null;
            }
        }

        return surfaceY;
    }

    /**
     * Compares each cell only with its east and south neighbours, which still covers every
     * orthogonally adjacent pair once.
     */
    private static boolean hasGradualTerrain(int[][] heights, int width, int depth) {
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < depth; z++) {
                int height = heights[x][z];
                if (x + 1 < width && Math.abs(height - heights[x + 1][z]) > MAX_NEIGHBOR_STEP) {
                    return false;
                }
                if (z + 1 < depth && Math.abs(height - heights[x][z + 1]) > MAX_NEIGHBOR_STEP) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Example: on a 13 by 11 grid whose east column averages one block above the west, xSlope is
     * 1/12, about 0.083 and within limit; if zSlope is 1/10 as well, the combined value is about
     * 0.13 and the spot is rejected.
     */
    private static boolean hasAcceptableSlope(int[][] heights, int width, int depth) {
        double xSlope = calculateXSlope(heights, width, depth);
        double zSlope = calculateZSlope(heights, width, depth);
        double combinedSlope = Math.sqrt((xSlope * xSlope) + (zSlope * zSlope));

        return Math.abs(xSlope) <= MAX_SLOPE_PER_BLOCK
                && Math.abs(zSlope) <= MAX_SLOPE_PER_BLOCK
                && combinedSlope <= MAX_SLOPE_PER_BLOCK;
    }

    /**
     * Mean of the east column minus the mean of the west column, divided by the column spacing;
     * Math.max keeps width 1 from dividing by zero.
     */
    private static double calculateXSlope(int[][] heights, int width, int depth) {
        double westTotal = 0.0D;
        double eastTotal = 0.0D;

        for (int z = 0; z < depth; z++) {
            westTotal += heights[0][z];
            eastTotal += heights[width - 1][z];
        }

        return (eastTotal / depth - westTotal / depth) / Math.max(1, width - 1);
    }

    /**
     * Same as the X slope along Z: mean of the south row minus the north row, divided by depth
     * minus one.
     */
    private static double calculateZSlope(int[][] heights, int width, int depth) {
        double northTotal = 0.0D;
        double southTotal = 0.0D;

        for (int x = 0; x < width; x++) {
            northTotal += heights[x][0];
            southTotal += heights[x][depth - 1];
        }

        return (southTotal / width - northTotal / width) / Math.max(1, depth - 1);
    }

    /**
     * Indexed [x][y][z] with y counted from placementY minus one; for template height 4 and
     * placementY 63, Y 62 through 67 are stored.
     */
    private static OriginalTerrain captureOriginalTerrain(
            WorldGenLevel level,
            int startX,
            int startZ,
            int placementY,
            int width,
            int height,
            int depth
    ) {
        // Capture the template's span plus one layer below and one above it.
        int capturedHeight = height + GROUND_OFFSET + 1;
        BlockState[][][] states = new BlockState[width][capturedHeight][depth];

        for (int offsetX = 0; offsetX < width; offsetX++) {
            for (int offsetZ = 0; offsetZ < depth; offsetZ++) {
                for (int capturedY = 0; capturedY < capturedHeight; capturedY++) {
                    int worldY = placementY - GROUND_OFFSET + capturedY;
                    states[offsetX][capturedY][offsetZ] = level.getBlockState(
                            new BlockPos(startX + offsetX, worldY, startZ + offsetZ)
                    );
                }
            }
        }

        return new OriginalTerrain(states, placementY - GROUND_OFFSET);
    }

    /**
     * Works out a shift of -1, 0 or +1 for each ring column, collects the moved blocks from all
     * columns, then writes them in three passes over the shared list. Restoring every source
     * before any target is written means a lowered column's block from y+1 landing on y is not
     * erased when y's own source is restored.
     */
    private static void conformStructureToTerrain(
            WorldGenLevel level,
            int startX,
            int startZ,
            int placementY,
            int width,
            int height,
            int depth,
            int anchorSurfaceY,
            TerrainData terrainData,
            OriginalTerrain originalTerrain
    ) {
        List<ShiftedBlock> shiftedBlocks = new ArrayList<>();

        for (int offsetX = 0; offsetX < width; offsetX++) {
            for (int offsetZ = 0; offsetZ < depth; offsetZ++) {
                // Only the outer ring of the footprint is shifted to follow the terrain.
                int distanceFromEdge = getDistanceFromEdge(offsetX, offsetZ, width, depth);
                if (distanceFromEdge >= CONFORM_RING_DEPTH) {
                    continue;
                }

                // Lower terrain uses the lower of raw and smoothed height, otherwise the smoothed height is used.
                int rawSurfaceY = terrainData.surfaceHeights()[offsetX][offsetZ];
                int smoothedSurfaceY = getSmoothedSurfaceY(terrainData.surfaceHeights(), offsetX, offsetZ, width, depth);
                // Example with anchor 64: a side-edge cell at 63 whose five neighbours are 64
                // smooths to round(572/9) = 64, min gives 63 and shift -1; a cell at 65 with the
                // same neighbours smooths to 64 and gets shift 0.
                int localSurfaceY = rawSurfaceY < anchorSurfaceY
                        ? Math.min(rawSurfaceY, smoothedSurfaceY)
                        : smoothedSurfaceY;
                int shift = localSurfaceY - anchorSurfaceY;
                // Ring columns are already filtered above, so here this only reduces any nonzero
                // shift to one block.
                shift = applyEdgeBlend(shift, distanceFromEdge);
                shift = net.minecraft.util.Mth.clamp(shift, -MAX_EDGE_SHIFT, MAX_EDGE_SHIFT);

                if (shift == 0) {
                    continue;
                }

                collectShiftedColumn(
                        level,
                        startX,
                        startZ,
                        placementY,
                        offsetX,
                        offsetZ,
                        height,
                        shift,
                        originalTerrain,
                        shiftedBlocks
                );
            }
        }

        // These three calls re-sort the same list in place, so the order in each pass comes from
        // the sort inside the previous call, not from the collection order.
        restoreShiftedSources(level, shiftedBlocks);
        placeShiftedBlocks(level, shiftedBlocks);
        fillSupports(level, shiftedBlocks);
    }

    /**
     * Looks only at template rows placementY to placementY plus height minus one; a non-air block
     * that differs from the snapshot counts as template output, so a template block equal to the
     * ground it replaced stays put. The bottom row is flagged as floor for fillSupports.
     */
    private static void collectShiftedColumn(
            WorldGenLevel level,
            int startX,
            int startZ,
            int placementY,
            int offsetX,
            int offsetZ,
            int height,
            int shift,
            OriginalTerrain originalTerrain,
            List<ShiftedBlock> shiftedBlocks
    ) {
        for (int offsetY = 0; offsetY < height; offsetY++) {
            BlockPos sourcePosition = new BlockPos(startX + offsetX, placementY + offsetY, startZ + offsetZ);
            BlockState placedState = level.getBlockState(sourcePosition);
            BlockState originalState = originalTerrain.get(offsetX, sourcePosition.getY(), offsetZ);
            if (originalState == null || placedState.equals(originalState) || placedState.isAir()) {
                continue;
            }

            BlockPos targetPosition = sourcePosition.offset(0, shift, 0);
            shiftedBlocks.add(new ShiftedBlock(sourcePosition, targetPosition, placedState, originalState, offsetY == 0));
        }
    }

    /**
     * Sorts by source Y, highest first, and writes the snapshot states back, so the moved template
     * blocks are gone before any target is written.
     */
    private static void restoreShiftedSources(WorldGenLevel level, List<ShiftedBlock> shiftedBlocks) {
        shiftedBlocks.sort(Comparator.<ShiftedBlock>comparingInt(shiftedBlock -> -shiftedBlock.sourcePosition().getY()));
        for (ShiftedBlock shiftedBlock : shiftedBlocks) {
            level.setBlock(shiftedBlock.sourcePosition(), shiftedBlock.originalState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Sorts the list by target Y, lowest first, which is also the order fillSupports sees; a
     * target holding any fluid keeps its contents and that template block is dropped.
     */
    private static void placeShiftedBlocks(WorldGenLevel level, List<ShiftedBlock> shiftedBlocks) {
        shiftedBlocks.sort(Comparator.<ShiftedBlock>comparingInt(shiftedBlock -> shiftedBlock.targetPosition().getY()));
        for (ShiftedBlock shiftedBlock : shiftedBlocks) {
            BlockPos targetPosition = shiftedBlock.targetPosition();
            if (!level.getFluidState(targetPosition).isEmpty()) {
                continue;
            }

            level.setBlock(targetPosition, shiftedBlock.structureState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Below each shifted floor block, copies its state into at most three blocks, stopping at the
     * first block that is neither air nor replaceable or that holds fluid; a floor at Y 62 can
     * fill 61, 60 and 59.
     */
    private static void fillSupports(WorldGenLevel level, List<ShiftedBlock> shiftedBlocks) {
        for (ShiftedBlock shiftedBlock : shiftedBlocks) {
            if (!shiftedBlock.floorBlock()) {
                continue;
            }

            BlockPos floorPosition = shiftedBlock.targetPosition();
            BlockState floorState = shiftedBlock.structureState();
            BlockPos.MutableBlockPos supportPosition = floorPosition.mutable().move(0, -1, 0);
            int minimumY = floorPosition.getY() - 1 - 2;

            while (supportPosition.getY() >= minimumY) {
                BlockState supportState = level.getBlockState(supportPosition);
                if ((!supportState.isAir() && !supportState.canBeReplaced()) || !level.getFluidState(supportPosition).isEmpty()) {
                    break;
                }

                level.setBlock(supportPosition, floorState, Block.UPDATE_CLIENTS);
                supportPosition.move(0, -1, 0);
            }
        }
    }

    /**
     * For each column, finds the highest template row whose block now differs from the snapshot
     * and removes a plant standing on the block just above it; columns with no changed block are
     * left alone.
     */
    private static void clearSurfaceVegetation(
            WorldGenLevel level,
            int startX,
            int startZ,
            int placementY,
            int width,
            int height,
            int depth,
            OriginalTerrain originalTerrain
    ) {
        for (int offsetX = 0; offsetX < width; offsetX++) {
            for (int offsetZ = 0; offsetZ < depth; offsetZ++) {
                int highestStructureY = Integer.MIN_VALUE;
                for (int offsetY = 0; offsetY < height; offsetY++) {
                    int worldY = placementY + offsetY;
                    BlockPos position = new BlockPos(startX + offsetX, worldY, startZ + offsetZ);
                    var currentState = level.getBlockState(position);
                    var originalState = originalTerrain.get(offsetX, worldY, offsetZ);
                    if (originalState == null || currentState.equals(originalState)) {
                        continue;
                    }
                    highestStructureY = Math.max(highestStructureY, worldY);
                }
                if (highestStructureY == Integer.MIN_VALUE) {
                    continue;
                }

                BlockPos vegetationPosition = new BlockPos(startX + offsetX, highestStructureY + 1, startZ + offsetZ);
                var vegetationState = level.getBlockState(vegetationPosition);
                if (!isSurfaceVegetation(vegetationState)) {
                    continue;
                }

                // isMoving is false, so this is an ordinary removal rather than one caused by
                // block movement.
                level.removeBlock(vegetationPosition, false);
            }
        }
    }

    /**
     * Flowers by tag plus a fixed list of grasses, ferns, dead bush, vine and glow lichen;
     * anything else above the structure is kept.
     */
    private static boolean isSurfaceVegetation(net.minecraft.world.level.block.state.BlockState state) {
        return state.is(BlockTags.FLOWERS)
                || state.is(Blocks.SHORT_GRASS)
                || state.is(Blocks.TALL_GRASS)
                || state.is(Blocks.FERN)
                || state.is(Blocks.LARGE_FERN)
                || state.is(Blocks.DEAD_BUSH)
                || state.is(Blocks.VINE)
                || state.is(Blocks.GLOW_LICHEN);
    }

    /**
     * Yields zero for no shift or for a column at or past CONFORM_RING_DEPTH from the edge;
     * otherwise clamps, so any nonzero shift becomes -1 or +1.
     */
    private static int applyEdgeBlend(int shift, int distanceFromEdge) {
        if (shift == 0) {
            return 0;
        }

        if (distanceFromEdge >= CONFORM_RING_DEPTH) {
            return 0;
        }

        return net.minecraft.util.Mth.clamp(shift, -MAX_EDGE_SHIFT, MAX_EDGE_SHIFT);
    }

    /**
     * Weighted mean with the cell itself at weight 4 and each in-bounds neighbour of the eight at
     * weight 1, giving total weight 12 inside, 9 on a side and 7 at a corner; a corner at 63 with
     * three neighbours at 64 gives round(444/7) = 63.
     */
    private static int getSmoothedSurfaceY(int[][] surfaceHeights, int offsetX, int offsetZ, int width, int depth) {
        int total = surfaceHeights[offsetX][offsetZ] * 4;
        int weight = 4;

        for (int sampleX = offsetX - 1; sampleX <= offsetX + 1; sampleX++) {
            for (int sampleZ = offsetZ - 1; sampleZ <= offsetZ + 1; sampleZ++) {
                if (sampleX < 0 || sampleX >= width || sampleZ < 0 || sampleZ >= depth) {
                    continue;
                }
                if (sampleX == offsetX && sampleZ == offsetZ) {
                    continue;
                }

                total += surfaceHeights[sampleX][sampleZ];
                weight++;
            }
        }

        return Math.round((float) total / weight);
    }

    /**
     * Steps to the nearest footprint side, 0 on the outer ring; for width 7, x = 2 gives min(2, 4)
     * = 2 before the Z sides are considered.
     */
    private static int getDistanceFromEdge(int offsetX, int offsetZ, int width, int depth) {
        return Math.min(Math.min(offsetX, width - 1 - offsetX), Math.min(offsetZ, depth - 1 - offsetZ));
    }

    /**
     * baseSurfaceY is the footprint median; surfaceHeights is indexed [x][z] from the footprint's
     * minimum corner.
     */
    private record TerrainData(int baseSurfaceY, int[][] surfaceHeights) {
    }

    /**
     * Snapshot from captureOriginalTerrain, indexed [x][y][z]; minimumY is the world Y stored at y
     * index 0.
     */
    private record OriginalTerrain(BlockState[][][] states, int minimumY) {
        /**
         * Maps world Y to a snapshot index and returns null for any position outside the captured
         * box instead of throwing.
         */
        private BlockState get(int offsetX, int worldY, int offsetZ) {
            int capturedY = worldY - minimumY;
            if (offsetX < 0 || offsetX >= states.length
                    || capturedY < 0 || capturedY >= states[offsetX].length
                    || offsetZ < 0 || offsetZ >= states[offsetX][capturedY].length) {
                return null;
            }

            return states[offsetX][capturedY][offsetZ];
        }
    }

    /**
     * One template block to move: where it was placed, where it goes, the template state, the
     * snapshot state to restore at the source, and whether it came from the bottom template row.
     */
    private record ShiftedBlock(
            BlockPos sourcePosition,
            BlockPos targetPosition,
            BlockState structureState,
            BlockState originalState,
            boolean floorBlock
    ) {
    }
}
