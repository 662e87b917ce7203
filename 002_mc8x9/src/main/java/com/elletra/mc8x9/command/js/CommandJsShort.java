package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.util.TextUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

/**
 * The short way to enter a program: the arguments, joined with spaces, replace the player's
 * line-numbered program (CommandJsTree.putProgram numbers it from line 10), instead of typing
 * numbered lines one at a time. The stored lines are echoed as a line edit echoes them; list and
 * run then work on it.
 */
public class CommandJsShort extends CommandJsBase {

	final String usage = "commands.mc8x9.js.short.usage";

	@Override
	public String func_71517_b() {
		return "short";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		if (args.length < 1) {
			throw new WrongUsageException(usage);
		}
		final EntityPlayer player = (EntityPlayer) sender;
		final UUID playerId = player.func_110124_au();

		CommandJsTree.putProgram(playerId, TextUtil.combine(args));
		final TreeMap<Integer, String> program = CommandJsTree.getProgram(playerId);
		for (Map.Entry<Integer, String> entry : program.entrySet()) {
			sender.func_145747_a(new TextComponentString(String.format("%04d", entry.getKey()) + ": " + entry.getValue()));
		}
	}
}
