/*
 * Stand-in for Minecraft 1.12.2's GuiScreen (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.client.gui;

public class GuiScreen extends Gui {
}
