// Stand-in for Minecraft's Vec3i: an integer 3D vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);

    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    protected Vec3i setX(int x) {
        this.x = x;
        return this;
    }

    protected Vec3i setY(int y) {
        this.y = y;
        return this;
    }

    protected Vec3i setZ(int z) {
        this.z = z;
        return this;
    }

    public Vec3i offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
    }

    /**
     * Always builds a new vector here, whereas Minecraft's multiply returns this for a scale of 1
     * and ZERO for a scale of 0.
     */
    public Vec3i multiply(int scale) {
        return new Vec3i(x * scale, y * scale, z * scale);
    }

    public double distSqr(Vec3i other) {
        double dx = x - other.getX();
        double dy = y - other.getY();
        double dz = z - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public int distManhattan(Vec3i other) {
        return Math.abs(x - other.getX()) + Math.abs(y - other.getY()) + Math.abs(z - other.getZ());
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Vec3i other && x == other.getX() && y == other.getY() && z == other.getZ();
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (y != other.getY()) {
            return Integer.compare(y, other.getY());
        }
        if (z != other.getZ()) {
            return Integer.compare(z, other.getZ());
        }
        return Integer.compare(x, other.getX());
    }

    /**
     * Gives "[x, y, z]", whereas Minecraft's Vec3i prints "Vec3i{x=..., y=..., z=...}".
     */
    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
