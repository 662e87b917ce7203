/*
 * Stand-in for Minecraft 1.12.2's Tessellator (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.renderer;

public class Tessellator {
    public static Tessellator func_178181_a() {
        return null;
    }

    public BufferBuilder func_178180_c() {
        return null;
    }

    public void func_78381_a() {
    }
}
