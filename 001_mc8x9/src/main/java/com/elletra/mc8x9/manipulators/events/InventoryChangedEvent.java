package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IEvent;

/**
 * Occurs when the inventory of the manipulator changes slot
 */
public class InventoryChangedEvent implements IEvent {
  private int slot;

  /**
   * The slot is the index of the inventory slot that changed.
   */
  public InventoryChangedEvent(int slot) {
    this.slot = slot;
  }

  public int getSlot() {
    return slot;
  }

  @Override
  public String getType() {
    return "8x9craft.inventorychange";
  }
}
