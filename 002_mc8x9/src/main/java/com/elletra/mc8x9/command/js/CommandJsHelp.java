/*
 * The "help" sub-command: when run, it asks the CommandJsTree it was built with for the sender's
 * permitted sub-commands, already sorted, and sends each one's usage string to the sender as a
 * chat line.
 */
package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * Lists the sub-commands of the tree that the sender may use, one usage line each.
 */
public class CommandJsHelp extends CommandJsBase {

	/**
	 * A translation key rather than text, so the receiving client looks up the wording.
	 */
	final String usage = "commands.mc8x9.js.help.usage";

	private final CommandJsTree tree;

	public CommandJsHelp(CommandJsTree tree) {
		this.tree = tree;
	}

	@Override
	public String func_71517_b() {
		return "help";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		for (ICommand command : tree.getSortedPossibleCommands(sender, server)) {
			// Each usage is a key, wrapped for translation; any arguments are ignored.
			sender.func_145747_a(new TextComponentTranslation(command.func_71518_a(sender)));
		}
	}
}
