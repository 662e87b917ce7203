/*
 * A command that extends CommandBase directly, so the EntityPlayer sender check in CommandCrabBase
 * is not inherited; its name method returns "profile", and its method taking server, sender and
 * arguments just calls Profiler.print(), ignoring the arguments.
 */
package com.elletra.mc8x9.command;

import com.elletra.mc8x9.profiling.Profiler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

public class CommandProfile extends CommandBase {
    final String usage = "commands.mc8x9.crab.profile.usage";

    @Override
    public String func_71517_b() {
        return "profile";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        Profiler.print();
    }
}
