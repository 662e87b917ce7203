/*
 * Declares a teacher subcommand named "perm". Its execution has no statements, and its
 * func_71518_a returns null rather than the usage field.
 */
package com.elletra.mc8x9.command.teacher;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

public class CommandSetPermission extends CommandTeacherBase {

    final String usage = "commands.mc8x9.teacher.setpermission.usage";

    @Override
    public String func_71517_b()
    {
        return "perm";
    }

    public String func_71518_a(ICommandSender sender) {
        return null;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
    {

    }

}
