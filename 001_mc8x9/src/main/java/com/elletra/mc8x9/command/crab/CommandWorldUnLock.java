/*
 * Reverses worldlock by setting doDaylightCycle and doWeatherCycle back to true in the sender's
 * world, then confirms in chat. Like worldlock, it requires permission level 2 and ignores its
 * arguments.
 */
package com.elletra.mc8x9.command.crab;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.GameRules;

public class CommandWorldUnLock extends CommandCrabBase {
	final String usage = "commands.mc8x9.crab.worldunlock.usage";
	
	@Override
	public int func_82362_a() {
		return 2;
	}
	
	@Override
	public String func_71517_b() {
		return "worldunlock";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
			throws CommandException {
		// Both rules are restored to match the two that worldlock turns off. Restoring only one
		// would leave either time or weather frozen.
		sender.func_130014_f_().func_82736_K().func_180262_a("doDaylightCycle", Boolean.TRUE.toString(), GameRules.ValueType.BOOLEAN_VALUE);
		sender.func_130014_f_().func_82736_K().func_180262_a("doWeatherCycle", Boolean.TRUE.toString(), GameRules.ValueType.BOOLEAN_VALUE);
		
		// The reply key carries a ".locked" suffix under the worldunlock prefix, so the shown text
		// depends on the language file entry for that exact key.
		sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.worldunlock.locked"));
	}

}
