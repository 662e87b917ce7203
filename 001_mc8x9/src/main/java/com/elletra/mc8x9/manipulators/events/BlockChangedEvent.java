/*
 * Block change event of type 8x9craft.blockchange with a direction. The block's id and localized
 * name are copied into the base fields, and no player is attached.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.interfaces.IBlock;
import com.elletra.mc8x9.interfaces.IBlockPos;

public class BlockChangedEvent extends BlockEvent {

  private IBlock block;
  private EnumDirection direction;

  /**
   * block must be non-null because it is read during construction.
   */
  public BlockChangedEvent(IBlock block, IBlockPos pos, EnumDirection direction) {
    super(pos, block.getId(), block.getLocalizedName(), null);
    this.block = block;
    this.direction = direction;
  }

  @Override
  public String getType() {
    return "8x9craft.blockchange";
  }

  public IBlock getBlock() {
    return block;
  }

  public EnumDirection getDirection() {
    return direction;
  }
}
