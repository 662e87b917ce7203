/*
 * A crab command that queues a DigCommand toward DOWN on the manipulator the player aims at within
 * distance 30. A running script there is interrupted first. If getHakkunOnCursor finds no usable
 * manipulator, its message is the only effect. Arguments are ignored.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.commands.DigCommand;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

public class CommandCrabDigDown extends CommandCrabBase {
	final String usage = "commands.mc8x9.crab.digdown.usage";

	@Override
	public String func_71517_b() {
		return "digDown";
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
			addCommand(sender, blockManipulator, new DigCommand(EnumDirection.DOWN));
		}
	}

}
