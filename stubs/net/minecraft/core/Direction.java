// Stand-in for Minecraft's Direction: the six block faces with their unit steps.
package net.minecraft.core;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN("down", Axis.Y, 0, -1, 0),
    UP("up", Axis.Y, 0, 1, 0),
    NORTH("north", Axis.Z, 0, 0, -1),
    SOUTH("south", Axis.Z, 0, 0, 1),
    WEST("west", Axis.X, -1, 0, 0),
    EAST("east", Axis.X, 1, 0, 0);

    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(String name, Axis axis, int x, int y, int z) {
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public Axis getAxis() {
        return axis;
    }

    public Vec3i getNormal() {
        return normal;
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public int get3DDataValue() {
        return ordinal();
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    /**
     * A negative value wraps here with floorMod, so -1 gives EAST (index 5). Minecraft takes the
     * absolute value of the remainder, so -1 gives UP there.
     */
    public static Direction from3DDataValue(int value) {
        return values()[Math.floorMod(value, 6)];
    }

    public static Direction byName(String name) {
        for (Direction direction : values()) {
            if (direction.name.equals(name)) {
                return direction;
            }
        }
        return null;
    }

    /** The direction whose unit step points most along (x, y, z). */
    public static Direction getNearest(double x, double y, double z) {
        // For the zero vector every dot product is 0, so the first direction tried, DOWN, wins
        // here. Minecraft's version starts its best score at the smallest positive float, so it
        // returns NORTH for that vector.
        Direction nearest = NORTH;
        double best = Double.NEGATIVE_INFINITY;
        for (Direction direction : values()) {
            double dot = x * direction.getStepX() + y * direction.getStepY() + z * direction.getStepZ();
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }

    /** The horizontal direction faced at a yaw (0 = south, 90 = west). */
    public static Direction fromYRot(double yRot) {
        return HORIZONTALS[Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)];
    }

    /**
     * UP and DOWN give 0 here. Minecraft masks their 2D index of -1 with 3, so it gives 270 for
     * both.
     */
    public float toYRot() {
        return getAxis().isVertical() ? 0.0F : (java.util.Arrays.asList(HORIZONTALS).indexOf(this) * 90.0F);
    }

    public static Direction getRandom(RandomSource random) {
        return values()[random.nextInt(6)];
    }

    @Override
    public String toString() {
        return name;
    }

    private static final Direction[] HORIZONTALS = {SOUTH, WEST, NORTH, EAST};

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        @Override
        public java.util.Iterator<Direction> iterator() {
            return java.util.Arrays.asList(faces).iterator();
        }

        public java.util.stream.Stream<Direction> stream() {
            return java.util.Arrays.stream(faces);
        }
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public boolean isVertical() {
            return this == Y;
        }

        public boolean isHorizontal() {
            return this != Y;
        }

        public int choose(int x, int y, int z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public String getName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String getSerializedName() {
            return getName();
        }
    }
}
