/*
 * Freezes the sender's world by setting the doDaylightCycle and doWeatherCycle game rules to
 * false, then confirms with a translated chat message. The worldlock subcommand requires
 * permission level 2 and ignores its arguments.
 */
package com.elletra.mc8x9.command.crab;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.GameRules;

public class CommandWorldLock extends CommandCrabBase {
	final String usage = "commands.mc8x9.crab.worldlock.usage";
	
	@Override
	public String func_71517_b() {
		return "worldlock";
	}

	@Override
	public int func_82362_a() {
		return 2;
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
			throws CommandException {
		// Game rules store string values, so Boolean.FALSE.toString() supplies "false" and the
		// BOOLEAN_VALUE tag tells the rule store how to read it.
		sender.func_130014_f_().func_82736_K().func_180262_a("doDaylightCycle", Boolean.FALSE.toString(), GameRules.ValueType.BOOLEAN_VALUE);
		sender.func_130014_f_().func_82736_K().func_180262_a("doWeatherCycle", Boolean.FALSE.toString(), GameRules.ValueType.BOOLEAN_VALUE);
		sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.worldlock.locked"));
	}

}
