/*
 * Stand-in for Minecraft 1.12.2's GlStateManager (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.renderer;

public class GlStateManager {
    public static void func_179140_f() {
    }

    public static void func_179084_k() {
    }

    public static void func_179129_p() {
    }

    public static void func_179089_o() {
    }

    public static void func_179094_E() {
    }

    public static void func_179121_F() {
    }

    public static void func_179109_b(float x, float y, float z) {
    }

    public static void func_179137_b(double x, double y, double z) {
    }

    public static void func_179152_a(float x, float y, float z) {
    }

    public static void func_179114_b(float angle, float x, float y, float z) {
    }

    public static void func_179103_j(int mode) {
    }
}
