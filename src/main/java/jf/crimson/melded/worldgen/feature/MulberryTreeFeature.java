/*
 * Grows one mulberry tree during world generation: it draws a trunk height, checks the ground and
 * the space above, then writes logs, leaves and a few silk buds straight into the level. placeTree
 * runs the steps in a fixed order: ground, trunk, optional knob, roots, crown branches, canopy,
 * buds. Every log must exist before the canopy, because placeLeaf only sets a leaf within five
 * blocks (Manhattan) of a mulberry log and stores that distance on it. Buds come last because they
 * can only hang below canopy leaves. Writes go through checks such as canReplace, so most steps
 * only fill air, leaves or tree-replaceable blocks and leave other blocks where they are.
 */
package jf.crimson.melded.worldgen.feature;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Holds no per-instance state: all work happens in static helpers that read and write the level
 * passed in.
 */
public final class MulberryTreeFeature extends Feature<NoneFeatureConfiguration> {

    /**
     * Inclusive bounds of the trunk height; nextInt(MAX_HEIGHT - MIN_HEIGHT + 1) gives 0 to 2, so
     * heights are 7, 8 or 9.
     */
    private static final int MIN_HEIGHT = 7;
    private static final int MAX_HEIGHT = 9;
    /**
     * Half-width of the square that smoothCanopy scans in each layer, equal to the widest ellipse
     * radius used by placeCanopy.
     */
    private static final int MAX_RADIUS = 8;
    /**
     * Largest log distance at which placeLeaf still places a leaf; cells further from every log
     * stay empty.
     */
    private static final int SAFE_LEAF_DISTANCE = 5;
    /**
     * Most extra vertical logs continueRootDown adds below a dropped root.
     */
    private static final int MAX_ROOT_DROP = 4;

    public MulberryTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        return placeTree(context.level(), context.origin(), context.random());
    }

    /**
     * Returns false with nothing written when the ground or room checks fail; otherwise it writes
     * the whole tree and returns true.
     */
    static boolean placeTree(WorldGenLevel level, BlockPos origin, RandomSource random) {
        int trunkHeight = MIN_HEIGHT + random.nextInt(MAX_HEIGHT - MIN_HEIGHT + 1);
        if (!isValidGround(level, origin) || !hasRoom(level, origin, trunkHeight)) {
            return false;
        }

        prepareGround(level, origin);
        placeTrunk(level, origin, trunkHeight);
        placeTrunkKnob(level, origin, trunkHeight, random);
        placeButtressRoots(level, origin, random);
        placeCrownBranches(level, origin, trunkHeight, random);
        // The canopy centre is the leader column at trunkHeight above origin, so the leader logs
        // reach two blocks into the canopy and anchor its leaf distances.
        placeCanopy(level, origin.above(trunkHeight), random);
        placeInitialSilkBuds(level, origin.above(trunkHeight), random);
        return true;
    }

    /**
     * Collects air cells directly under mulberry leaves in a box 17 by 5 by 15 below and around
     * the canopy centre, then draws from them at random until two or three buds are placed or the
     * candidates run out.
     */
    private static void placeInitialSilkBuds(WorldGenLevel level, BlockPos canopyCenter, RandomSource random) {
        List<BlockPos> candidates = new ArrayList<>();
        for (int y = -4; y <= 0; y++) {
            for (int x = -8; x <= 8; x++) {
                for (int z = -7; z <= 7; z++) {
                    BlockPos leafPos = canopyCenter.offset(x, y, z);
                    if (!level.getBlockState(leafPos).is(ModBlocks.MULBERRY_LEAVES.get())) {
                        continue;
                    }

                    BlockPos budPos = leafPos.below();
                    // A cell is rejected when a mulberry leaf sits two below it, so buds are not
                    // wedged into a one-block gap between leaf layers.
                    if (level.getBlockState(budPos).isAir()
                            && !level.getBlockState(budPos.below()).is(ModBlocks.MULBERRY_LEAVES.get())) {
                        candidates.add(budPos);
                    }
                }
            }
        }

        if (candidates.isEmpty()) {
            return;
        }

        // Target is 2 or 3 buds; fewer can result when candidates are rejected or run out.
        int desiredBuds = 2 + random.nextInt(2);
        List<BlockPos> placed = new ArrayList<>();
        while (!candidates.isEmpty() && placed.size() < desiredBuds) {
            // Each draw removes its candidate, so no cell is tried twice and the loop always ends.
            int index = random.nextInt(candidates.size());
            BlockPos budPos = candidates.remove(index);
            if (isTooCloseToInitialSilk(budPos, placed)) {
                continue;
            }

            // The bud faces down, away from the leaf above; canSurvive then applies the bud
            // block's own placement rule, and a rejected cell is just dropped.
            BlockState budState = ModBlocks.SILK_BUD.get().defaultBlockState()
                    .setValue(AmethystClusterBlock.FACING, Direction.DOWN);
            if (!budState.canSurvive(level, budPos)) {
                continue;
            }

            level.setBlock(budPos, budState, 19);
            placed.add(budPos);
        }
    }

    /**
     * Compares squared distance against 16, so buds closer than or exactly 4 blocks apart are
     * refused; offset (3,0,2) gives 13 and is too close, (4,1,0) gives 17 and is allowed.
     */
    private static boolean isTooCloseToInitialSilk(BlockPos candidate, List<BlockPos> placed) {
        for (BlockPos existing : placed) {
            int x = candidate.getX() - existing.getX();
            int y = candidate.getY() - existing.getY();
            int z = candidate.getZ() - existing.getZ();
            if (x * x + y * y + z * z <= 16) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a 45 percent chance, adds one sideways log sticking out of the trunk; it tries the four
     * sides starting from a random one and stops at the first that fits.
     */
    private static void placeTrunkKnob(WorldGenLevel level, BlockPos origin, int trunkHeight, RandomSource random) {
        if (random.nextFloat() >= 0.45F) {
            return;
        }

        Direction[] directions = new Direction[] { Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST };
        int startIndex = random.nextInt(directions.length);
        for (int attempt = 0; attempt < directions.length; attempt++) {
            Direction direction = directions[(startIndex + attempt) % directions.length];
            // Height is drawn per attempt; for trunkHeight 7 it is 1 to 3, for 9 it is 1 to 5, and
            // Math.max keeps the nextInt bound at least 1.
            int y = 1 + random.nextInt(Math.max(1, trunkHeight - 4));
            BlockPos trunkEdge = trunkSideAtHeight(origin, direction, y, random);
            BlockPos knobPos = trunkEdge.relative(direction);
            BlockState knobState = level.getBlockState(knobPos);
            // Refusing cells with a log directly above or below keeps the knob from merging
            // vertically with roots or branches.
            if (canReplace(knobState) && !isMulberryLog(level, knobPos.above()) && !isMulberryLog(level, knobPos.below())) {
                placeLog(level, knobPos, logState(direction.getAxis()));
                return;
            }
        }
    }

    /**
     * The trunk fills x 0..1 and z 0..1 from origin; this picks a cell on the face toward the
     * given side (EAST uses x 1, WEST x 0) with the other coordinate drawn at random, so one
     * relative step outward lands just outside the trunk.
     */
    private static BlockPos trunkSideAtHeight(BlockPos origin, Direction direction, int height, RandomSource random) {
        int across = random.nextBoolean() ? 0 : 1;
        return switch (direction) {
            case EAST -> origin.offset(1, height, across);
            case WEST -> origin.offset(0, height, across);
            case SOUTH -> origin.offset(across, height, 1);
            case NORTH -> origin.offset(across, height, 0);
            default -> throw new IllegalArgumentException("Trunk knob direction must be horizontal");
        };
    }

    /**
     * Tests the block under origin, where the trunk's own corner at origin will stand.
     */
    private static boolean isValidGround(WorldGenLevel level, BlockPos origin) {
        BlockState ground = level.getBlockState(origin.below());
        return ground.is(BlockTags.DIRT) || ground.is(Blocks.GRASS_BLOCK) || ground.is(Blocks.MOSS_BLOCK);
    }

    /**
     * Checks a 3 by 3 column centred on origin up to trunkHeight - 3 and a 7 by 7 column from
     * there to trunkHeight + 3; for height 8 that is layers 0 to 5 narrow and 6 to 11 wide, and
     * any non-replaceable block aborts the tree.
     */
    private static boolean hasRoom(WorldGenLevel level, BlockPos origin, int trunkHeight) {
        for (int y = 0; y <= trunkHeight + 3; y++) {
            int radius = y < trunkHeight - 2 ? 1 : 3;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockState state = level.getBlockState(origin.offset(x, y, z));
                    if (!canReplace(state)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Overwrites the four blocks under the 2 by 2 trunk with dirt without checking what was there.
     */
    private static void prepareGround(WorldGenLevel level, BlockPos origin) {
        for (int x = 0; x <= 1; x++) {
            for (int z = 0; z <= 1; z++) {
                level.setBlock(origin.offset(x, -1, z), Blocks.DIRT.defaultBlockState(), 19);
            }
        }
    }

    /**
     * Builds a 2 by 2 column up to trunkHeight - 2, then a single leader at corner (0,0) four
     * blocks higher and a second corner (1,1) two blocks higher; for height 8 the square ends at
     * 6, the leader runs 7 to 10, the corner 7 to 8.
     */
    private static void placeTrunk(WorldGenLevel level, BlockPos origin, int trunkHeight) {
        BlockState verticalLog = logState(Direction.Axis.Y);
        for (int y = 0; y <= trunkHeight - 2; y++) {
            for (int x = 0; x <= 1; x++) {
                for (int z = 0; z <= 1; z++) {
                    placeLog(level, origin.offset(x, y, z), verticalLog);
                }
            }
        }

        BlockPos leader = origin.offset(0, trunkHeight - 1, 0);
        for (int y = 0; y <= 3; y++) {
            placeLog(level, leader.above(y), verticalLog);
        }

        placeLog(level, origin.offset(1, trunkHeight - 1, 1), verticalLog);
        placeLog(level, origin.offset(1, trunkHeight, 1), verticalLog);
    }

    /**
     * The first two roots always point opposite ways along one axis and are always raised; the
     * third, on the other axis, is raised 65 percent of the time and short otherwise; the fourth
     * appears 40 percent of the time, split evenly between raised and short, giving three or four
     * roots.
     */
    private static void placeButtressRoots(WorldGenLevel level, BlockPos origin, RandomSource random) {
        Direction first = random.nextBoolean() ? Direction.EAST : Direction.NORTH;
        Direction second = first.getOpposite();
        Direction third = random.nextBoolean() ? first.getClockWise() : first.getCounterClockWise();
        Direction fourth = third.getOpposite();

        placeRaisedButtress(level, origin, first, random);
        placeRaisedButtress(level, origin, second, random);
        if (random.nextFloat() < 0.65F) {
            placeRaisedButtress(level, origin, third, random);
        } else {
            placeShortButtress(level, origin, third);
        }
        if (random.nextFloat() < 0.4F) {
            if (random.nextBoolean()) {
                placeRaisedButtress(level, origin, fourth, random);
            } else {
                placeShortButtress(level, origin, fourth);
            }
        }
    }

    /**
     * Lays a horizontal log one block up and one out from the trunk, adds a second one further out
     * 65 percent of the time, then sets a vertical log under that outer cell at ground level and
     * extends it downward.
     */
    private static void placeRaisedButtress(WorldGenLevel level, BlockPos origin, Direction direction, RandomSource random) {
        BlockPos trunkEdge = rootTrunkEdge(origin, direction).above();
        BlockState horizontalLog = logState(direction.getAxis());
        BlockState verticalLog = logState(Direction.Axis.Y);
        BlockPos first = trunkEdge.relative(direction);
        BlockPos second = first.relative(direction);

        placeRootLog(level, first, horizontalLog);
        boolean includeOuterCorner = random.nextFloat() < 0.65F;
        if (includeOuterCorner) {
            placeRootLog(level, second, horizontalLog);
        }
        BlockPos droppedRoot = second.below();

        // The dropped root is placed whether or not the outer corner was, so without it the two
        // logs meet only along an edge.
        placeRootLog(level, droppedRoot, verticalLog);
        continueRootDown(level, droppedRoot, verticalLog);
    }

    /**
     * Places one horizontal log at ground level beside the trunk, with no vertical drop.
     */
    private static void placeShortButtress(WorldGenLevel level, BlockPos origin, Direction direction) {
        BlockPos trunkEdge = rootTrunkEdge(origin, direction);
        BlockPos root = trunkEdge.relative(direction);
        placeRootLog(level, root, logState(direction.getAxis()));
    }

    /**
     * Extends the root down while the block below is replaceable and stops at the first that is
     * not; with air, air, then stone below, two logs are added.
     */
    private static void continueRootDown(WorldGenLevel level, BlockPos initialRoot, BlockState verticalLog) {
        BlockPos cursor = initialRoot;
        for (int depth = 0; depth < MAX_ROOT_DROP; depth++) {
            BlockPos below = cursor.below();
            BlockState belowState = level.getBlockState(below);
            if (!isRootDropReplaceable(belowState)) {
                break;
            }
            level.setBlock(below, verticalLog, 19);
            cursor = below;
        }
    }

    /**
     * Unlike canReplace, this does not accept leaves.
     */
    private static boolean isRootDropReplaceable(BlockState state) {
        return state.isAir() || state.is(BlockTags.REPLACEABLE_BY_TREES) || state.canBeReplaced();
    }

    /**
     * Each side maps to one fixed trunk corner at ground level, unlike trunkSideAtHeight which
     * picks the corner at random.
     */
    private static BlockPos rootTrunkEdge(BlockPos origin, Direction direction) {
        return switch (direction) {
            case EAST -> origin.offset(1, 0, 0);
            case WEST -> origin.offset(0, 0, 1);
            case SOUTH -> origin.offset(1, 0, 1);
            case NORTH -> origin.offset(0, 0, 0);
            default -> throw new IllegalArgumentException("Root direction must be horizontal");
        };
    }

    /**
     * Grows one branch per horizontal direction, alternating in iteration order between an
     * absolute lower height (trunkHeight - 3 above origin) and one block higher, each 4 or 5 long.
     */
    private static void placeCrownBranches(WorldGenLevel level, BlockPos origin, int trunkHeight, RandomSource random) {
        int lowerY = origin.getY() + trunkHeight - 3;
        int upperY = lowerY + 1;
        int directionIndex = 0;

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            int branchY = (directionIndex++ & 1) == 0 ? lowerY : upperY;
            int mainLength = 4 + random.nextInt(2);
            BlockPos start = branchStart(origin, direction, branchY, random);

            BlockPos end = placePrimaryBranch(level, start, direction, mainLength, random);
            // Half the branches get an extra vertical log on the tip, and any fork then starts
            // from the raised tip.
            if (random.nextBoolean()) {
                BlockPos raisedTip = end.above();
                placeLog(level, raisedTip, logState(Direction.Axis.Y));
                end = raisedTip;
            }
            addSideTwigs(level, start, direction, mainLength, random);

            // 65 percent of branches get a one-block fork turning left or right from the tip.
            if (random.nextFloat() < 0.65F) {
                Direction forkDirection = random.nextBoolean() ? direction.getClockWise() : direction.getCounterClockWise();
                placeTwig(level, end, forkDirection, 1, false);
            }
        }
    }

    /**
     * The start lies inside the trunk footprint: for east-west branches x is origin's and z is 0
     * or 1 from it; for north-south branches z is origin's and x varies.
     */
    private static BlockPos branchStart(BlockPos origin, Direction direction, int absoluteY, RandomSource random) {
        int across = random.nextBoolean() ? 0 : 1;
        if (direction.getAxis() == Direction.Axis.X) {
            return new BlockPos(origin.getX(), absoluteY, origin.getZ() + across);
        }
        return new BlockPos(origin.getX() + across, absoluteY, origin.getZ());
    }

    /**
     * Places the start, one step out, and a vertical brace under that step, then continues to
     * length steps; at steps 3 to length - 1 there is a 1-in-7 chance of rising one block and
     * carrying on from there. Returns the tip, length blocks out; for length 5 the branch spans
     * offsets 0 to 5.
     */
    private static BlockPos placePrimaryBranch(WorldGenLevel level, BlockPos start, Direction direction, int length, RandomSource random) {
        BlockState horizontalLog = logState(direction.getAxis());
        BlockState verticalLog = logState(Direction.Axis.Y);

        BlockPos cursor = start;
        placeLog(level, cursor, horizontalLog);
        cursor = cursor.relative(direction);
        placeLog(level, cursor, horizontalLog);
        placeLog(level, cursor.below(), verticalLog);

        for (int step = 2; step <= length; step++) {
            cursor = cursor.relative(direction);
            placeLog(level, cursor, horizontalLog);
            if (step >= 3 && step < length && random.nextInt(7) == 0) {
                BlockPos connector = cursor.above();
                placeLog(level, connector, verticalLog);
                cursor = connector;
            }
        }

        return cursor;
    }

    /**
     * Twig positions are measured straight from start, so they ignore any rise in the branch; the
     * first twig leaves at step 2 or 3 (capped at length - 1) and is 1 or 2 long.
     */
    private static void addSideTwigs(WorldGenLevel level, BlockPos start, Direction mainDirection, int mainLength, RandomSource random) {
        Direction firstSide = random.nextBoolean() ? mainDirection.getClockWise() : mainDirection.getCounterClockWise();
        int firstStep = Math.min(mainLength - 1, 2 + random.nextInt(2));
        BlockPos firstStart = start.relative(mainDirection, firstStep);
        placeTwig(level, firstStart, firstSide, 1 + random.nextInt(2), false);

        // Only length-5 branches can get the second twig, at step 4 on the opposite side.
        if (mainLength >= 5 && random.nextFloat() < 0.55F) {
            BlockPos secondStart = start.relative(mainDirection, mainLength - 1);
            placeTwig(level, secondStart, firstSide.getOpposite(), 1, false);
        }
    }

    /**
     * Steps before placing, so start itself is never written and exactly length logs are added.
     */
    private static BlockPos placeTwig(WorldGenLevel level, BlockPos start, Direction direction, int length, boolean riseAtEnd) {
        BlockPos cursor = start;
        BlockState branchLog = logState(direction.getAxis());
        for (int step = 0; step < length; step++) {
            cursor = cursor.relative(direction);
            placeLog(level, cursor, branchLog);
        }

        if (riseAtEnd) {
            cursor = cursor.above();
            placeLog(level, cursor, logState(Direction.Axis.Y));
        }

        return cursor;
    }

    /**
     * Stacks six leaf ellipses from two below the centre to three above, widest (8 by 7) one below
     * the centre and tapering to 2 by 2 on top, then trims outliers and adds hanging leaves.
     */
    private static void placeCanopy(WorldGenLevel level, BlockPos center, RandomSource random) {
        placeLeafEllipse(level, center.below(2), 7, 6, random, 0.10F);
        placeLeafEllipse(level, center.below(1), 8, 7, random, 0.08F);
        placeLeafEllipse(level, center, 7, 6, random, 0.08F);
        placeLeafEllipse(level, center.above(1), 6, 5, random, 0.10F);
        placeLeafEllipse(level, center.above(2), 4, 4, random, 0.12F);
        placeLeafEllipse(level, center.above(3), 2, 2, random, 0.00F);
        smoothCanopy(level, center);
        addHangingLeaves(level, center, random);
    }

    /**
     * allowedRadius repeats each layer's X radius from placeCanopy; a leaf beyond it by more than
     * 0.35 with at most two horizontal leaf neighbours is removed. Layer 0 leaf at (6,5) has
     * radial about 7.81 against 7.35 and goes if it is loosely attached.
     */
    private static void smoothCanopy(WorldGenLevel level, BlockPos center) {
        for (int y = -2; y <= 3; y++) {
            int allowedRadius = switch (y) {
                case -2 -> 7;
                case -1 -> 8;
                case 0 -> 7;
                case 1 -> 6;
                case 2 -> 4;
                default -> 2;
            };

            for (int x = -MAX_RADIUS; x <= MAX_RADIUS; x++) {
                for (int z = -MAX_RADIUS; z <= MAX_RADIUS; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // Removals happen during the scan, so a leaf cleared earlier lowers the
                    // neighbour count of cells visited later.
                    if (!state.is(ModBlocks.MULBERRY_LEAVES.get())) {
                        continue;
                    }

                    // Trim loosely attached leaves that stick out past this layer's radius.
                    double radial = Math.sqrt(x * x + z * z);
                    if (radial > allowedRadius + 0.35 && countHorizontalLeafNeighbors(level, pos) <= 2) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 19);
                    }
                }
            }
        }

        // Re-places a plus of five leaves on the top layer; placeLeaf accepts existing leaves, so
        // these cells get a fresh distance and any trimmed ones return.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (Math.abs(x) + Math.abs(z) <= 1) {
                    placeLeaf(level, center.offset(x, 3, z));
                }
            }
        }
    }

    /**
     * Only edge leaves of the lowest layer in the ring where the 7 by 6 ellipse value is 0.55 to
     * 1.05 qualify; (6,0) gives 0.73 and qualifies, (2,2) gives about 0.19 and does not. Each gets
     * a 17 percent chance of one leaf below and then 20 percent of a second.
     */
    private static void addHangingLeaves(WorldGenLevel level, BlockPos center, RandomSource random) {
        for (int x = -7; x <= 7; x++) {
            for (int z = -6; z <= 6; z++) {
                double normalized = (x * x) / 49.0 + (z * z) / 36.0;
                if (normalized < 0.55 || normalized > 1.05) {
                    continue;
                }

                BlockPos edgeLeaf = center.offset(x, -2, z);
                if (!level.getBlockState(edgeLeaf).is(ModBlocks.MULBERRY_LEAVES.get())) {
                    continue;
                }

                BlockPos firstHanging = edgeLeaf.below();
                if (!level.getBlockState(firstHanging).isAir() || random.nextFloat() >= 0.17F) {
                    continue;
                }

                placeLeaf(level, firstHanging);
                // The re-check is needed because placeLeaf skips cells with no log within range.
                if (level.getBlockState(firstHanging).is(ModBlocks.MULBERRY_LEAVES.get()) && random.nextFloat() < 0.20F) {
                    placeLeaf(level, firstHanging.below());
                }
            }
        }
    }

    /**
     * Counts only the four horizontal neighbours; leaves above or below are ignored.
     */
    private static int countHorizontalLeafNeighbors(WorldGenLevel level, BlockPos pos) {
        int count = 0;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (level.getBlockState(pos.relative(direction)).is(ModBlocks.MULBERRY_LEAVES.get())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Cells with ellipse value above 1 are outside; those above 0.72 form an edge band skipped
     * with edgeSkipChance. For radii 8 by 7, (7,0) gives 0.77, so it is skipped 8 percent of the
     * time.
     */
    private static void placeLeafEllipse(WorldGenLevel level, BlockPos center, int radiusX, int radiusZ, RandomSource random, float edgeSkipChance) {
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int z = -radiusZ; z <= radiusZ; z++) {
                double normalized = (x * x) / (double) (radiusX * radiusX) + (z * z) / (double) (radiusZ * radiusZ);
                if (normalized > 1.0) {
                    continue;
                }
                if (normalized > 0.72 && random.nextFloat() < edgeSkipChance) {
                    continue;
                }

                placeLeaf(level, center.offset(x, 0, z));
            }
        }
    }

    private static BlockState logState(Direction.Axis axis) {
        return ModBlocks.MULBERRY_LOG.get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    /**
     * Writes only when canReplace allows, so logs can replace leaves and tree-replaceable blocks
     * but leave other blocks untouched.
     */
    private static void placeLog(WorldGenLevel level, BlockPos pos, BlockState logState) {
        if (canReplace(level.getBlockState(pos))) {
            level.setBlock(pos, logState, 19);
        }
    }

    /**
     * Also accepts dirt, grass and moss, so roots can sink into the ground that placeLog would
     * refuse.
     */
    private static void placeRootLog(WorldGenLevel level, BlockPos pos, BlockState logState) {
        BlockState current = level.getBlockState(pos);
        if (canReplace(current) || current.is(BlockTags.DIRT) || current.is(Blocks.GRASS_BLOCK) || current.is(Blocks.MOSS_BLOCK)) {
            level.setBlock(pos, logState, 19);
        }
    }

    /**
     * Accepts only air, tree-replaceable blocks or existing leaves, and gives the new leaf its
     * measured log distance, between 1 and 5.
     */
    private static void placeLeaf(WorldGenLevel level, BlockPos pos) {
        BlockState current = level.getBlockState(pos);
        if (!current.isAir() && !current.is(BlockTags.REPLACEABLE_BY_TREES) && !current.is(BlockTags.LEAVES)) {
            return;
        }

        int distance = distanceToNearestMulberryLog(level, pos, SAFE_LEAF_DISTANCE);
        if (distance > SAFE_LEAF_DISTANCE) {
            return;
        }

        BlockState leaves = ModBlocks.MULBERRY_LEAVES.get().defaultBlockState()
                .setValue(LeavesBlock.DISTANCE, distance);
        level.setBlock(pos, leaves, 19);
    }

    // Searches shells of growing Manhattan distance; returns maxDistance + 1 when no log is in range.
    private static int distanceToNearestMulberryLog(WorldGenLevel level, BlockPos leafPos, int maxDistance) {
        // For each shell d it enumerates x and y with |x| + |y| <= d and solves z as plus or minus
        // the remainder, so every shell cell is tested once and the first hit is the exact
        // distance. A log at (1,0,2) is found at d = 3 with remainder 2.
        for (int distance = 1; distance <= maxDistance; distance++) {
            for (int x = -distance; x <= distance; x++) {
                for (int y = -distance; y <= distance; y++) {
                    int remaining = distance - Math.abs(x) - Math.abs(y);
                    if (remaining < 0) {
                        continue;
                    }
                    // With no remainder z is 0, and testing both signs would check the same cell
                    // twice.
                    if (remaining == 0) {
                        if (isMulberryLog(level, leafPos.offset(x, y, 0))) {
                            return distance;
                        }
                    } else if (isMulberryLog(level, leafPos.offset(x, y, remaining))
                            || isMulberryLog(level, leafPos.offset(x, y, -remaining))) {
                        return distance;
                    }
                }
            }
        }
        return maxDistance + 1;
    }

    /**
     * Matches only the mulberry log block, so other logs neither anchor leaves nor block knobs.
     */
    private static boolean isMulberryLog(WorldGenLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(ModBlocks.MULBERRY_LOG.get());
    }

    /**
     * Shared by hasRoom, placeLog and placeLeaf's callers; because leaves count as replaceable,
     * existing foliage never blocks a tree and logs overwrite it.
     */
    private static boolean canReplace(BlockState state) {
        return state.isAir()
                || state.is(BlockTags.REPLACEABLE_BY_TREES)
                || state.is(BlockTags.LEAVES)
                || state.canBeReplaced();
    }
}
