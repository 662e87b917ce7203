/*
 * Reports the block in front of the targeted manipulator. The command interrupts any script the
 * manipulator is running, then passes its position and facing to the static inspect helper. It
 * sends the sender either the block's name and meta or a translated null message. inspect wraps
 * the block at the derived position in a BlockStateAdapter only when WorldUtil reports that
 * position inside the world, so other positions give an empty Optional.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.adapters.BlockStateAdapter;
import com.elletra.mc8x9.util.WorldUtil;

import java.util.Optional;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentBase;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

public class CommandCrabInspect extends CommandCrabBase {
  final String usage = "commands.mc8x9.crab.inspect.usage";

  @Override
  public String func_71517_b() {
    return "inspect";
  }

  public String func_71518_a(ICommandSender sender) {
    return usage;
  }

  @Override
  public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
      throws CommandException {
    // The cast throws ClassCastException when the sender is not an EntityPlayer.
    EntityPlayer player = (EntityPlayer) sender;

    BlockManipulator blockManipulator = getHakkunOnCursor(sender, player,
        30.0);

    // A null result from getHakkunOnCursor, searched within 30.0, ends the command here without a
    // reply from this method.
    if (blockManipulator != null) {
      if (blockManipulator.isScriptRunning()) {
        blockManipulator.interruptScript();
      }

      BlockPos pos = blockManipulator.getPosRawSafe();

      // For example, a state named stone with meta 1 is sent as "stone : 1", while an empty
      // Optional sends the translated null message instead.
      TextComponentBase text = inspect(player.func_130014_f_(), pos,
          blockManipulator.getFacingRaw()).<TextComponentBase>map(
          (result) -> new TextComponentString(String.format("%s : %d", result.getName(),
              result.getMeta()))).orElse(
              new TextComponentTranslation("commands.mc8x9.crab.inspect.null"));
      sender.func_145747_a(text);
    }
  }

  public static Optional<IBlockState> inspect(World world, BlockPos pos, EnumFacing facing) {
    // newPosition is computed by func_177972_a from pos and facing, and only that position is
    // checked and wrapped.
    BlockPos newPosition = pos.func_177972_a(facing);

    if (WorldUtil.isBlockInWorld(world, newPosition)) {
      IBlockState jsBlockState = new BlockStateAdapter(world, newPosition, null);
      return Optional.of(jsBlockState);
    } else {
      return Optional.empty();
    }
  }
}
