/*
 * Queues the command factory's StepLeft command on the manipulator targeted within 30.0,
 * interrupting any script it is running first.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

public class CommandCrabStepLeft extends CommandCrabBase {
  final String usage = "commands.mc8x9.crab.stepleft.usage";

  public CommandCrabStepLeft() {
    super();
  }

  @Override
  public String func_71517_b() {
    return "stepLeft";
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
      // No free-space check is made before queuing, unlike in CommandCrabMove.
      addCommand(sender, blockManipulator, blockManipulator.commandFactory().StepLeft());
    }
  }
}
