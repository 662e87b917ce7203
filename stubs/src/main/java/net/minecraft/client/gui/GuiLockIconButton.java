/*
 * Stand-in for Minecraft 1.12.2's GuiLockIconButton (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.gui;

public class GuiLockIconButton extends GuiButton {
    private boolean locked;

    public GuiLockIconButton(int buttonId, int x, int y) {
        super(buttonId, x, y, 20, 20, "");
    }

    public boolean func_175230_c() {
        return locked;
    }

    public void func_175229_b(boolean locked) {
        this.locked = locked;
    }
}
