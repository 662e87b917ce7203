/*
 * Cancelable explosion event of type 8x9craft.explosiondetonates listing the affected block
 * positions.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IBlockPos;

import java.util.List;

public class ExplosionDetonateEvent extends CancelableEvent {
  private final List<IBlockPos> affectedBlocks;

  /**
   * The list is kept by reference, so the caller's later changes show through the getter.
   */
  public ExplosionDetonateEvent(List<IBlockPos> affectedBlocks) {
    this.affectedBlocks = affectedBlocks;
  }

  @Override
  public String getType() {
    return "8x9craft.explosiondetonates";
  }

  public List<IBlockPos> getAffectedBlocks() {
    return affectedBlocks;
  }
}
