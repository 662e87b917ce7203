/*
 * Block placement event of type 8x9craft.placeblock that handlers can cancel. The flag starts
 * false and changes only through setCanceled.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.ICancelableEvent;
import com.elletra.mc8x9.interfaces.IPlayer;

public class PlaceBlockEvent extends BlockEvent implements ICancelableEvent {

  private boolean canceled;

  public PlaceBlockEvent(IBlockPos pos, int blockId, String blockName, IPlayer player) {
    super(pos, blockId, blockName, player);
  }

  @Override
  public String getType() {
    return "8x9craft.placeblock";
  }

  @Override
  public boolean isCanceled() {
    return canceled;
  }

  /**
   * The last call wins. Readers check the flag through isCanceled.
   */
  public void setCanceled(boolean canceled) {
    this.canceled = canceled;
  }

}
