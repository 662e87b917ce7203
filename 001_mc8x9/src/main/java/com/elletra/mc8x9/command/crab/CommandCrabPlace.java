/*
 * Queues a PlaceCommand aimed at FRONT for the targeted manipulator, using a one-item stack built
 * from an item id and an optional meta argument. An unknown item gets a translated not-found
 * message, and a bad meta number becomes a usage error.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.adapters.ItemStackAdapter;
import com.elletra.mc8x9.manipulators.commands.PlaceCommand;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandCrabPlace extends CommandCrabBase {
  final String usage = "commands.mc8x9.crab.place.usage";

  public CommandCrabPlace() {
    super();
  }

  @Override
  public String func_71517_b() {
    return "place";
  }

  public String func_71518_a(ICommandSender sender) {
    return usage;
  }

  @Override
  public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
      throws CommandException {

    if (args.length < 1) {
      throw new WrongUsageException(usage);
    }

    try {
      // The item lookup runs before the manipulator lookup, so a null item sends the not-found
      // message even when no manipulator is targeted.
      Item item = Item.func_111206_d(args[0]);
      // Meta defaults to 0 when only the item id is given. A second argument is parsed by
      // HakkunUtil.getNumber, and any further arguments are ignored.
      int meta = 0;

      if (args.length > 1) {
        meta = HakkunUtil.getNumber(args[1]);
      }

      if (item != null) {
        // The stack always holds exactly one item and is wrapped in an ItemStackAdapter for the
        // PlaceCommand.
        IItemStack jsItemStack = new ItemStackAdapter(new ItemStack(item, 1, meta));
        EntityPlayer player = (EntityPlayer) sender;
        BlockManipulator blockManipulator = getHakkunOnCursor(sender, player,
            30.0);
        if (blockManipulator != null) {
          // A running script is interrupted before the place command is queued.
          if (blockManipulator.isScriptRunning()) {
            blockManipulator.interruptScript();
          }
          addCommand(sender, blockManipulator, new PlaceCommand(EnumDirection.FRONT, jsItemStack, null));
        }
      } else {
        sender.func_145747_a(new TextComponentTranslation(
            "commands.mc8x9.crab.place.notfound"));
      }
    } catch (NumberFormatException e) {
      throw new WrongUsageException(usage);
    }
  }

}
