/*
 * Stand-in for Forge 1.12.2's CommandTreeBase (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.server.command;

public abstract class CommandTreeBase extends net.minecraft.command.CommandBase {
}
