/*
 * Stand-in for Minecraft 1.12.2's Style (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.text;

/** How a text component is shown: its colour. */
public class Style {
    TextFormatting color;

    /** setColor(TextFormatting): returns this style. */
    public Style func_150238_a(TextFormatting color) {
        this.color = color;
        return this;
    }
}
