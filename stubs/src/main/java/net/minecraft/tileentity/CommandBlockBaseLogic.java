/*
 * Stand-in for Minecraft 1.12.2's CommandBlockBaseLogic (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.tileentity;

/** The command a command block holds (the stand-in never runs it). */
public abstract class CommandBlockBaseLogic implements net.minecraft.command.ICommandSender {
    private String commandStored = "";

    /** getCommand() */
    public String func_145753_i() {
        return commandStored;
    }

    /** setCommand(command) */
    public void func_145752_a(String command) {
        this.commandStored = command;
    }
}
