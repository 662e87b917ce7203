/*
 * Immutable event of type 8x9craft.redstonechange reporting a redstone level seen at a position
 * from a direction.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IEvent;

public class RedstoneChangedEvent implements IEvent {


  private final IBlockPos pos;
  private final int level;
  private final EnumDirection direction;

  /**
   * Note the argument order: direction comes before level. The level is stored without any range
   * check.
   */
  public RedstoneChangedEvent(IBlockPos pos, EnumDirection direction, int level) {
    this.pos = pos;
    this.level = level;
    this.direction = direction;
  }

  @Override
  public String getType() {
    return "8x9craft.redstonechange";
  }

  public IBlockPos getPos() {
    return pos;
  }

  public int getLevel() {
    return level;
  }

  public EnumDirection getDirection() {
    return direction;
  }

}
