/*
 * A crab command that sends a CommandMessages built with the value 1 to the issuing player through
 * Main.INSTANCE. The sender is cast to EntityPlayerMP, so it relies on the base class accepting
 * player senders only.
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
	final String usage = "commands.mc8x9.crab.clear.usage";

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
		EntityPlayer player = (EntityPlayer) sender;
		Main.INSTANCE.sendTo(new CommandMessages(1), (EntityPlayerMP) player);
	}
}
