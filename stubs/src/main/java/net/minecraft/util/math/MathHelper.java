/*
 * Stand-in for Minecraft 1.12.2's MathHelper (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.math;

public class MathHelper {
    /** clamp(int, min, max) */
    public static int func_76125_a(int n, int min, int max) {
        return n < min ? min : (n > max ? max : n);
    }

    /** floor(float) */
    public static int func_76141_d(float f) {
        return (int) Math.floor(f);
    }

    /** floor(double) */
    public static int func_76128_c(double d) {
        return (int) Math.floor(d);
    }

    /** wrapDegrees(float): the same angle in [-180, 180). */
    public static float func_76142_g(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }
}
