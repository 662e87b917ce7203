package com.elletra.mc8x9.command.js;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

/**
 * Base of the "js" sub-commands: any player may run them, and only players, since every
 * sub-command works on the sender as an EntityPlayer.
 */
public abstract class CommandJsBase extends CommandBase {

	@Override
	public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
		if (!(sender instanceof EntityPlayer)) {
			return false;
		}
		return true;
	}
}
