/*
 * A crab command that turns creative mode on or off for the TileEntityHakkun the player aims at,
 * and only for that block's owner. The argument is lower-cased, so "ON" and "Off" both work. The
 * target is looked up before the value is checked, so a bad value raises the usage error only
 * after an owned target is found; with no target, the player sees the select error instead.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.tileentity.TileEntityHakkun;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandCrabCreative extends CommandCrabBase {
	final String usage = "commands.mc8x9.crab.creative.usage";

	@Override
	public int func_82362_a() {
		return 2;
	}

	@Override
	public String func_71517_b() {
		return "creative";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		// A missing argument is rejected before any lookup.
		if (args.length < 1) {
			throw new WrongUsageException(usage);
		}
		EntityPlayer player = (EntityPlayer) sender;
		String onoff = args[0].toLowerCase();
		TileEntityHakkun tileEntityHakkun = getTileEntityOnCursor(sender, player, 30);
		if (tileEntityHakkun != null) {
			if (!tileEntityHakkun.isOwner(player.func_130014_f_(), player.func_110124_au())) {
				sender.func_145747_a(new TextComponentTranslation("js.messages.thisisnotmine"));
				return;
			}
			if (onoff.equals("on")) {
				tileEntityHakkun.setCreativeMode(true);
				sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.creative.on"));
			} else if (onoff.equals("off")) {
				tileEntityHakkun.setCreativeMode(false);
				sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.creative.off"));
			} else {
				throw new WrongUsageException(usage);
			}
		}
	}
}
