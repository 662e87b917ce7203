/*
 * Renames the manipulator targeted within 30.0 to the command arguments joined by
 * TextUtil.combine.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.util.TextUtil;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

public class CommandCrabName extends CommandCrabBase {

  final String usage = "commands.mc8x9.crab.name.usage";

  @Override
  public String func_71517_b() {
    return "name";
  }

  public String func_71518_a(ICommandSender sender) {
    return usage;
  }

  @Override
  public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
      throws CommandException {
    // The argument check runs before the player cast, so a call with no arguments throws
    // WrongUsageException with the usage key even from a non-player sender.
    if (args.length < 1) {
      throw new WrongUsageException(usage);
    }

    EntityPlayer player = (EntityPlayer) sender;
    String name = TextUtil.combine(args);

    BlockManipulator manipulator = this.getHakkunOnCursor(sender, player, 30.0);
    // If no manipulator is targeted, the name stays unchanged and nothing is sent from here.
    if (manipulator != null) {
      manipulator.setName(name);
    }
  }

}
