/*
 * Stand-in for Minecraft 1.12.2's CommandException (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.command;

/** A failed command: its message is a translation key, shown to the sender with the arguments. */
public class CommandException extends Exception {
    private final Object[] errorObjects;

    public CommandException(String message, Object... objects) {
        super(message);
        this.errorObjects = objects;
    }

    public Object[] func_74844_a() {
        return errorObjects;
    }
}
