/*
 * Sets or toggles the auto-rollback flag on the shared RhinoEngine instance, then reports the
 * resulting state to the sender.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.runtime.rhino.RhinoEngine;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandForceRollback extends CommandCrabBase {
  final String usage = "commands.mc8x9.teacher.autorollback.usage";

  @Override
  public String func_71517_b() {
    return "autorollback";
  }

  public String func_71518_a(ICommandSender sender) {
    return usage;
  }

  @Override
  public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
      throws CommandException {
    // Without a RhinoEngine instance, the command does nothing and sends no message.
    if (RhinoEngine.hasInstance()) {

      // Without an argument the setting is toggled
      if (args.length < 1) {
        RhinoEngine.getInstance().setAutorollback(
            !RhinoEngine.getInstance().isAutorollback());
      } else {
        // Any argument that isTrue rejects turns the flag off, not just explicit false values.
        // Arguments after the first are ignored.
        if (isTrue(args[0])) {
          RhinoEngine.getInstance().setAutorollback(true);
        } else {
          RhinoEngine.getInstance().setAutorollback(false);
        }
      }

      // The flag is read back after the change, so the reply shows the toggled or explicitly set
      // value.
      if (RhinoEngine.getInstance().isAutorollback()) {
        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.autorollback.yes"));
      } else {
        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.autorollback.no"));
      }
    }
  }
}
