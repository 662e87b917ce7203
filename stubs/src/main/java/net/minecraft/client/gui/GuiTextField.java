/*
 * Stand-in for Minecraft 1.12.2's GuiTextField (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.gui;

public class GuiTextField extends Gui {
    private String text = "";

    public GuiTextField(int componentId, FontRenderer fontRenderer, int x, int y, int width, int height) {
    }

    public void func_146178_a() {
    }

    public void func_146195_b(boolean focused) {
    }

    public void func_146180_a(String text) {
        this.text = text;
    }

    public String func_146179_b() {
        return text;
    }

    public boolean func_146201_a(char typedChar, int keyCode) {
        return false;
    }

    public void func_146194_f() {
    }
}
