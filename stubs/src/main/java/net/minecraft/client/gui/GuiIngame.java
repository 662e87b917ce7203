/*
 * Stand-in for Minecraft 1.12.2's GuiIngame (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.gui;

public class GuiIngame extends Gui {
    public GuiNewChat func_146158_b() {
        return null;
    }
}
