/*
 * Clears the program that CommandJsTree stores under the sending player's UUID and confirms with a
 * translated message. Any arguments are ignored.
 */
package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;

import java.util.UUID;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * プログラムをクリア
 */
public class CommandJsClear extends CommandJsBase {

	final String usage = "commands.mc8x9.js.clear.usage";

	@Override
	public String func_71517_b() {
		return "clear";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		// The sender must be a player, because its UUID is the key for the program that list,
		// load, renum and run also use.
		final EntityPlayer player = (EntityPlayer) sender;
		final UUID playerId = player.func_110124_au();

		CommandJsTree.clearProgram(playerId);
		sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.clear.finish"));
	}
}
