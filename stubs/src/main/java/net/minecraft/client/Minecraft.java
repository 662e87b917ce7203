/*
 * Stand-in for Minecraft 1.12.2's Minecraft (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.World;

public class Minecraft {
    public EntityPlayerSP field_71439_g;
    public World field_71441_e;
    public GuiIngame field_71456_v;
    public GuiScreen field_71462_r;

    /** There is no client on the server. */
    public static Minecraft func_71410_x() {
        return null;
    }

    public static boolean func_71379_u() {
        return false;
    }

    public ServerData func_147104_D() {
        return null;
    }

    public void func_152344_a(Runnable task) {
    }

    public void func_147108_a(GuiScreen screen) {
    }

    public void func_71381_h() {
    }

    public TextureManager func_110434_K() {
        return null;
    }

    public RenderManager func_175598_ae() {
        return null;
    }

    public BlockRendererDispatcher func_175602_ab() {
        return null;
    }

    public RenderItem func_175599_af() {
        return null;
    }
}
