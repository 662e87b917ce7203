/*
 * Lists the manipulable tile entities registered for the sender's player, one chat line per entry,
 * showing its index, custom name, position and whether a script is running. Entries come from
 * ManipulatorsRepository.tileEntitiesForPlayer, keyed by the player's func_110124_au value.
 * Running state is looked up separately by position through ManipulatorsRepository.get.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.List;
import java.util.Optional;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandCrabList extends CommandCrabBase {
  final String usage = "commands.mc8x9.crab.list.usage";

  public CommandCrabList() {
    super();
  }

  @Override
  public String func_71517_b() {
    return "list";
  }

  public String func_71518_a(ICommandSender sender) {
    return usage;
  }

  @Override
  public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
      throws CommandException {
    EntityPlayer player = (EntityPlayer) sender;

    List<TileEntityManipulable> list = ManipulatorsRepository.tileEntitiesForPlayer(player.func_110124_au());

    // The header is sent before the null check, so it also appears above the nothing message. An
    // empty but non-null list yields only the header.
    sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.list.header"));

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        TileEntityManipulable hakkun = list.get(i);

        Optional<BlockManipulator> blockManipulator = ManipulatorsRepository.get(hakkun.func_174877_v());

        // This stays false when no BlockManipulator is registered at the tile entity's position.
        boolean isRunning = false;

        if (blockManipulator.isPresent()) {
          isRunning = blockManipulator.get().isScriptRunning();
        }

        // %2d pads the one-based index to width two, so the first entry prints as "No 1" and the
        // tenth as "No10".
        sender.func_145747_a(new TextComponentString(String.format(
            "No%2d %s %s running: %b",
            i + 1,
            hakkun.getCustomName(),
            hakkun.func_174877_v().toString(),
            isRunning)));
      }
    } else {
      sender.func_145747_a(new TextComponentTranslation(
          "commands.mc8x9.crab.list.nothing"));
    }
  }
}
