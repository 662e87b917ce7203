/*
 * Stand-in for Minecraft 1.12.2's GuiNewChat (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.gui;

public class GuiNewChat extends Gui {
    public void func_146231_a(boolean clearSentHistory) {
    }
}
