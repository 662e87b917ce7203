/*
 * Stand-in for Forge 1.12.2's Property (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.config;

/**
 * One entry of a config category: a value kept as text, with its comment and type letter
 * (I, B or S) as written in the file.
 */
public class Property {
    final String name;
    char type;
    String value;
    String comment;
    boolean showInGui = true;

    Property(String name, char type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public void setShowInGui(boolean showInGui) {
        this.showInGui = showInGui;
    }
}
