/*
 * A crab command that queues the Back command from the manipulator's commandFactory on the
 * manipulator the player aims at within distance 30. Any running script is interrupted before
 * queuing. When no usable manipulator is found, getHakkunOnCursor has already told the player and
 * nothing is queued.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

public class CommandCrabBack extends CommandCrabBase {
	final String usage = "commands.mc8x9.crab.back.usage";

	@Override
	public String func_71517_b() {
		return "back";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		EntityPlayer player = (EntityPlayer) sender;
		BlockManipulator blockManipulator = getHakkunOnCursor(sender, player, 30);
		if (blockManipulator != null) {
			if (blockManipulator.isScriptRunning()) {
				blockManipulator.interruptScript();
			}
			addCommand(sender, blockManipulator, blockManipulator.commandFactory().Back());
		}
	}
}
