/*
 * Stand-in for Minecraft 1.12.2's WrongUsageException (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.command;

/** A command used the wrong way; the message is the command's usage key. */
public class WrongUsageException extends CommandException {
    public WrongUsageException(String message, Object... replacements) {
        super(message, replacements);
    }
}
