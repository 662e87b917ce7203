/*
 * Packs an inventory's item stacks, together with the given crab uuid, into an "inventory"
 * response.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.interfaces.IInventory;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ItemStackVal;

import java.util.ArrayList;
import java.util.List;

public class InventoryRes extends BaseProtocol {
  private final String crabUuid;
  private final List<ItemStackVal> items;

  public InventoryRes(String crabUuid, IInventory inventory) {
    super("inventory");
    this.crabUuid = crabUuid;
    // The list must exist before setItems runs, because setItems clears and refills it.
    this.items = new ArrayList<>();
    setItems(inventory.getStackList());
  }

  /**
   * Replaces the held items; each stack is stored with its list position as slot index, starting
   * at 0.
   */
  public void setItems(List<IItemStack> items) {
    this.items.clear();
    for(int i = 0; i < items.size(); i++)
      this.items.add(new ItemStackVal(i, items.get(i)));
  }
}
