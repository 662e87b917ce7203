package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Whispers to a player a message
 */
public class WhisperCommand extends ImmediateCommand<Void> {
  private final String playerName;
  private final String message;

  public WhisperCommand(String playerName, String message) {
    this.playerName = playerName;
    this.message = message;
  }

  /**
   * Needs a server world, since the cast to WorldServer throws for any other world.
   */
  @Override
  protected Void execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
    // The command is sent as a fake player placed at this manipulator in this world.
    Fake8x9Player player = new Fake8x9Player((WorldServer) world, manipulator.getName(), pos, manipulator.isCreativeMode());
    // The text is joined with spaces, so "Steve" and "hi" give "/tell Steve hi".
    WorldUtil.postCommand(player, "/tell " + playerName + " " + message);
    return null;
  }
}
