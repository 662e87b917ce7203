/*
 * Teacher command that locks or unlocks time and weather in the sender's world. With no argument
 * it replies with the usage key. Otherwise isTrue on the first argument chooses between writing
 * false (locked) and true (unlocked) to both the doDaylightCycle and doWeatherCycle rules, and a
 * translated message confirms the result. Unlike GameOption.setWorldLock, this command doesn't
 * record the lock in world storage.
 */
package com.elletra.mc8x9.command.teacher;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.GameRules;

public class CommandWorldLock extends CommandClassroomBase{

    public CommandWorldLock(){}

    final String usage = "commands.mc8x9.teacher.worldlock.usage";

    @Override
    public String func_71517_b() {
        return "worldlock";
    }

    @Override
    public String func_71518_a(ICommandSender iCommandSender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if(args.length < 1)
        {
            sender.func_145747_a(new TextComponentTranslation(usage));
            return;
        }
        
        // Locking means stopping both cycles, so a true argument writes false to both rules.
        if(isTrue(args[0]))
        {
            sender.func_130014_f_().func_82736_K().func_180262_a("doDaylightCycle", Boolean.FALSE.toString(), GameRules.ValueType.BOOLEAN_VALUE);
            sender.func_130014_f_().func_82736_K().func_180262_a("doWeatherCycle", Boolean.FALSE.toString(), GameRules.ValueType.BOOLEAN_VALUE);            
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.worldlock.locked"));

        }
        else
        {
            sender.func_130014_f_().func_82736_K().func_180262_a("doDaylightCycle", Boolean.TRUE.toString(), GameRules.ValueType.BOOLEAN_VALUE);
            sender.func_130014_f_().func_82736_K().func_180262_a("doWeatherCycle", Boolean.TRUE.toString(), GameRules.ValueType.BOOLEAN_VALUE);            
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.worldlock.unlocked"));
        }
    }
}
