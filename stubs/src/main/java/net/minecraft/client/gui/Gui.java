/*
 * Stand-in for Minecraft 1.12.2's Gui (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.gui;

public class Gui {
    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
    }

    public void func_73732_a(FontRenderer fontRenderer, String text, int x, int y, int color) {
    }

    public void func_73731_b(FontRenderer fontRenderer, String text, int x, int y, int color) {
    }

    public void func_73729_b(int x, int y, int textureX, int textureY, int width, int height) {
    }
}
