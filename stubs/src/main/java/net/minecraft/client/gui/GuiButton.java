/*
 * Stand-in for Minecraft 1.12.2's GuiButton (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.gui;

public class GuiButton extends Gui {
    public boolean field_146124_l = true;

    public GuiButton(int buttonId, int x, int y, int width, int height, String buttonText) {
    }
}
