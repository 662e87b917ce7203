/*
 * Holds item definitions for an "items" response; the list stays null until setItems, which keeps
 * the given list itself rather than a copy.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.helpers.ItemDefinition;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

import java.util.List;

public class ItemsRes extends BaseProtocol {
  private List<ItemDefinition> items;

  public ItemsRes() {
    super("items");
  }

  public List<ItemDefinition> getItems() {
    return items;
  }

  public void setItems(List<ItemDefinition> entities) {
    items = entities;
  }

}
