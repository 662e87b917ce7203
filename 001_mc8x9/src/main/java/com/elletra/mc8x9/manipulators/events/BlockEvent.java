/*
 * Shared base for block events. It holds the position, block id, block name and acting player
 * fixed at construction, so subclasses only supply their type string.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IPlayer;

public abstract class BlockEvent implements IEvent {

  private IBlockPos pos;
  private int blockId;
  private String blockName;
  private IPlayer player;

  /**
   * player may be null; BlockChangedEvent always passes null here.
   */
  public BlockEvent(IBlockPos pos, int blockId, String blockName, IPlayer player) {
    this.pos = pos;
    this.blockId = blockId;
    this.blockName = blockName;
    this.player = player;
  }

  @Override
  public abstract String getType();

  public IBlockPos getPos() {
    return pos;
  }

  public int getBlockId() {
    return blockId;
  }

  public String getBlockName() {
    return blockName;
  }

  public IPlayer getPlayer() {
    return player;
  }

}
