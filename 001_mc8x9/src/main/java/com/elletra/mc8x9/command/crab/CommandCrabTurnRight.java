/*
 * Queues a turn-right command on the manipulator targeted within 30.0, interrupting any script it
 * is running first.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.commands.TurnRightCommand;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

public class CommandCrabTurnRight extends CommandCrabBase {

  final String usage = "commands.mc8x9.crab.turnright.usage";

  public CommandCrabTurnRight() {
    super();
  }

  @Override
  public String func_71517_b() {
    return "turnRight";
  }

  public String func_71518_a(ICommandSender sender) {
    return usage;
  }

  @Override
  public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
      throws CommandException {
    EntityPlayer player = (EntityPlayer) sender;
    BlockManipulator blockManipulator = getHakkunOnCursor(sender, player, 30.0);
    // If no manipulator is targeted, nothing is interrupted or queued and this method sends no
    // message.
    if (blockManipulator != null) {
      if (blockManipulator.isScriptRunning()) {
        blockManipulator.interruptScript();
      }
      // Unlike the step commands, the turn command is built directly as a new TurnRightCommand
      // rather than taken from commandFactory().
      addCommand(sender, blockManipulator, new TurnRightCommand());
    }
  }

}
