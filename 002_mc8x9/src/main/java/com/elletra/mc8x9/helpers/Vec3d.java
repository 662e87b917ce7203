package com.elletra.mc8x9.helpers;

/**
 * An immutable vector; every operation returns a new one.
 */
public class Vec3d {
    private final double x;
    private final double y;
    private final double z;

    public Vec3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3d add(double x, double y, double z) {
        return new Vec3d(this.x + x, this.y + y, this.z + z);
    }

    /**
     * A vector of length 1 in the same direction; a (near) zero vector gives (0, 0, 0).
     */
    public Vec3d normalize() {
        double length = Math.sqrt(x * x + y * y + z * z);
        return length < 1.0E-4 ? new Vec3d(0, 0, 0) : new Vec3d(x / length, y / length, z / length);
    }

    public double dotProduct(Vec3d vec) {
        return x * vec.x + y * vec.y + z * vec.z;
    }

    public Vec3d crossProduct(Vec3d vec) {
        return new Vec3d(y * vec.z - z * vec.y, z * vec.x - x * vec.z, x * vec.y - y * vec.x);
    }

    public double distanceTo(Vec3d vec) {
        double dx = vec.x - x;
        double dy = vec.y - y;
        double dz = vec.z - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Reads this vector in the frame of something facing the given way (x to its right, y up, z
     * ahead, as BlockPos.offsetRelative does) and gives it in world axes.
     */
    public Vec3d relativeTo(EnumFacing facing) {
        EnumFacing right = facing.rotateY();
        return new Vec3d(
                right.getFrontOffsetX() * x + facing.getFrontOffsetX() * z,
                y,
                right.getFrontOffsetZ() * x + facing.getFrontOffsetZ() * z);
    }
}
