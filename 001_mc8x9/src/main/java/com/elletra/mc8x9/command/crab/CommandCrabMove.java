/*
 * Moves the targeted manipulator one block in the first direction whose destination passes
 * canMove. It tries forward, then the two sides, then back, then up, then down, and queues the
 * matching command from the manipulator's command factory through addCommand. Any running script
 * is interrupted first. When all six destinations fail, the sender gets the translated bump
 * message and nothing is queued.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ICommandFactory;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.block.Block;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

public class CommandCrabMove extends CommandCrabBase {
  final String usage = "commands.mc8x9.crab.move.usage";

  public CommandCrabMove() {
    super();
  }

  @Override
  public String func_71517_b() {
    return "move";
  }

  public String func_71518_a(ICommandSender sender) {
    return usage;
  }

  @Override
  public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
      throws CommandException {
    EntityPlayer player = (EntityPlayer) sender;
    BlockManipulator blockManipulator = getHakkunOnCursor(sender, player, 30.0);

    // The world is read before the null check, but it is only used once a manipulator has been
    // found.
    World world = player.func_130014_f_();

    if (blockManipulator != null) {
      if (blockManipulator.isScriptRunning()) {
        blockManipulator.interruptScript();
      }

      BlockPos pos = blockManipulator.getPosRawSafe();
      ICommandFactory commands = blockManipulator.commandFactory();

      // Each branch tests a position derived from the current facing and queues the command that
      // matches it: func_176735_f pairs with StepLeft, func_176746_e with StepRight and
      // func_176734_d with Back.
      if (canMove(world, pos.func_177972_a(blockManipulator.getFacingRaw()))) {
        addCommand(sender, blockManipulator, commands.Forward());
      } else if (canMove(world, pos.func_177972_a(blockManipulator.getFacingRaw().func_176735_f()))) {
        addCommand(sender, blockManipulator, commands.StepLeft());
      } else if (canMove(world, pos.func_177972_a(blockManipulator.getFacingRaw().func_176746_e()))) {
        addCommand(sender, blockManipulator, commands.StepRight());
      } else if (canMove(world, pos.func_177972_a(blockManipulator.getFacingRaw().func_176734_d()))) {
        addCommand(sender, blockManipulator, commands.Back());
      } else if (canMove(world, pos.func_177972_a(EnumFacing.UP))) {
        addCommand(sender, blockManipulator, commands.Up());
      } else if (canMove(world, pos.func_177972_a(EnumFacing.DOWN))) {
        addCommand(sender, blockManipulator, commands.Down());
      } else {
        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.move.bump"));
      }
    }
  }

  /**
   * This returns false only when all four checks hold: the block is non-null, func_175623_d is
   * false, WorldUtil does not report a liquid, and func_176200_f is false. Failing any single
   * check makes the position count as free, so liquid positions count as movable.
   */
  private static boolean canMove(World world, BlockPos newPosition) {
    Block block = world.func_180495_p(newPosition).func_177230_c();
    if (block != null &&
        !world.func_175623_d(newPosition) &&
        !WorldUtil.isLiquidBlock(world, newPosition) &&
        !block.func_176200_f(world, newPosition)) {
      return false;
    } else {
      return true;
    }
  }
}
