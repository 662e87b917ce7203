package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.util.TextUtil;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

/**
 * Runs the arguments, joined with spaces, as a program on the manipulator the player is looking
 * at, as run does with a stored program. The source is also the program name, as for a written
 * shell titled "eval ...".
 */
public class CommandJsEval extends CommandJsBase {

	final String usage = "commands.mc8x9.js.eval.usage";

	@Override
	public String func_71517_b() {
		return "eval";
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
		final String src = TextUtil.combine(args);

		CommandJsTree.evalScript(player, src, src, null);
	}
}
