/*
 * Stand-in for Minecraft 1.12.2's NBTException (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.nbt;

/** Text that is no valid tag text (from JsonToNBT). */
public class NBTException extends Exception {
    public NBTException(String message, String text, int cursor) {
        super(message + " at: " + text.substring(0, Math.min(cursor, text.length())) + "<--[HERE]");
    }
}
