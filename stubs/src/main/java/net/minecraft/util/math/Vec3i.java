/*
 * Stand-in for Minecraft 1.12.2's Vec3i (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.math;

public class Vec3i implements Comparable<Vec3i> {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** x */
    public int func_177958_n() {
        return x;
    }

    /** y */
    public int func_177956_o() {
        return y;
    }

    /** z */
    public int func_177952_p() {
        return z;
    }

    /** Straight-line distance from this point to (x, y, z). */
    public double func_185332_f(int x, int y, int z) {
        double dx = func_177958_n() - x;
        double dy = func_177956_o() - y;
        double dz = func_177952_p() - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vec3i)) {
            return false;
        }
        Vec3i v = (Vec3i) o;
        return func_177958_n() == v.func_177958_n() && func_177956_o() == v.func_177956_o()
                && func_177952_p() == v.func_177952_p();
    }

    @Override
    public int hashCode() {
        return (func_177956_o() * 31 + func_177952_p()) * 31 + func_177958_n();
    }

    /** Orders by y, then z, then x. */
    @Override
    public int compareTo(Vec3i other) {
        if (func_177956_o() != other.func_177956_o()) {
            return Integer.compare(func_177956_o(), other.func_177956_o());
        }
        if (func_177952_p() != other.func_177952_p()) {
            return Integer.compare(func_177952_p(), other.func_177952_p());
        }
        return Integer.compare(func_177958_n(), other.func_177958_n());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + func_177958_n() + ", y=" + func_177956_o() + ", z=" + func_177952_p() + "}";
    }
}
