/*
 * Asks the sending player's client to clear, by sending it a CommandMessages built with code 1
 * over the mod's network channel; the server keeps no state of its own for this.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.messages.CommandMessages;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class CommandCrabClear extends CommandCrabBase {
	@Override
	public String func_71517_b() {
		return "clear";
	}

	final String usage = "commands.mc8x9.crab.clear.usage";

	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		// The sender is cast without a check, so the command only works when a player runs it; a
		// console or command-block sender fails the cast.
		EntityPlayer player = (EntityPlayer) sender;
		CommandMessages msg = new CommandMessages(1);
		Main.runNetworkChannel(t -> t.sendTo(msg, (EntityPlayerMP) player));
	}
}
