/*
 * Stand-in for Minecraft 1.12.2's ICommand (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.command;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public interface ICommand extends Comparable<ICommand> {
    /** The command's name, typed after the slash. */
    String func_71517_b();

    /** The translation key of the command's usage text. */
    String func_71518_a(ICommandSender sender);

    /** Runs the command with the arguments after its name. */
    void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException;

    /** Whether the sender may use the command. */
    boolean func_184882_a(MinecraftServer server, ICommandSender sender);

    /** Completions for the last argument. */
    List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos);
}
