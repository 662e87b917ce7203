/*
 * Passes the manipulator targeted within 30.0 to HakkunUtil.resetBuilding. With no manipulator
 * targeted, the command does nothing.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

public class CommandCrabReset extends CommandCrabBase {
  final String usage = "commands.mc8x9.crab.reset.usage";

  public CommandCrabReset() {
    super();
  }

  @Override
  public String func_71517_b() {
    return "reset";
  }

  public String func_71518_a(ICommandSender sender) {
    return usage;
  }

  @Override
  public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
      throws CommandException {
    EntityPlayer player = (EntityPlayer) sender;

    // Unlike the movement commands, this command makes no isScriptRunning check or interruptScript
    // call before the reset helper runs.
    BlockManipulator blockManipulator = getHakkunOnCursor(sender, player, 30.0);
    if (blockManipulator != null) {
      HakkunUtil.resetBuilding(blockManipulator);
    }
  }
}
