/*
 * Turns the silence flag of the targeted TileEntityHakkun on or off from a single on/off argument,
 * then confirms the new state with a translated message.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.tileentity.TileEntityHakkun;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandCrabSilent extends CommandCrabBase {
  final String usage = "commands.mc8x9.crab.silent.usage";

  public CommandCrabSilent() {
    super();
  }

  @Override
  public String func_71517_b() {
    return "silent";
  }

  public String func_71518_a(ICommandSender sender) {
    return usage;
  }

  @Override
  public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
      throws CommandException {

    // A missing argument throws the usage error before any tile entity lookup.
    if (args.length < 1) {
      throw new WrongUsageException(usage);
    }

    EntityPlayer player = (EntityPlayer) sender;
    // Lowercasing makes the argument case-insensitive, so ON and Off are both accepted. Arguments
    // after the first are ignored.
    String onoff = args[0].toLowerCase();

    // This command works on the tile entity itself, found by getTileEntityOnCursor, rather than on
    // a BlockManipulator.
    TileEntityHakkun tileEntityHakkun = getTileEntityOnCursor(sender, player, 30.0);

    // With no tile entity targeted, the method returns quietly, so even an invalid argument such
    // as yes raises no usage error.
    if (tileEntityHakkun != null) {
      if (onoff.equals("on")) {
        tileEntityHakkun.setSilence(true);
        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.silent.on"));
      } else if (onoff.equals("off")) {
        tileEntityHakkun.setSilence(false);
        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.silent.off"));
      } else {
        throw new WrongUsageException(usage);
      }
    }
  }

}
