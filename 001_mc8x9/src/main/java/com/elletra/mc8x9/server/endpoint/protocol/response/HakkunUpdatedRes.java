/*
 * Turns an update event into an "entityUpdate" message with operation "update", carrying the same
 * fields as the create message.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.events.HakkunUpdatedEvent;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ItemStackVal;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class HakkunUpdatedRes extends BaseProtocol {
  private final String operation;
  private final String uuid;
  private final String ownerId;
  private final String name;
  private final List<ItemStackVal> inventory;
  private final String color;
  private final String shellColor;
  private final Boolean isCreative;
  private final Boolean isRunning;
  private final String programName;
  private final String programSource;
  private final String code;
  private final Integer historySize;

  public HakkunUpdatedRes(HakkunUpdatedEvent event) {
    super("entityUpdate");

    this.operation = "update";
    this.uuid = event.getUuid();
    this.ownerId = event.getOwnerId();
    this.name = event.getName();

    List<IItemStack> inventory = event.getInventory();
    // An update event may omit the inventory; it then stays null rather than becoming an empty
    // list, so an unreported inventory and an empty one remain distinct.
    if(inventory == null) {
      this.inventory = null;
    } else {
      // Each stack keeps its list position as its slot index, starting at 0.
      int invSize = inventory.size();
      this.inventory = IntStream.range(0, invSize)
        .mapToObj(i -> new ItemStackVal(i, inventory.get(i)))
        .collect(Collectors.toList());
    }

    // The remaining fields are copied as given, so any the event leaves null stay null here.
    this.color = event.getColor();
    this.shellColor = event.getShellColor();
    this.isCreative = event.getCreative();
    this.isRunning = event.getRunning();
    this.programName = event.getProgramName();
    this.programSource = event.getProgramSource();
    this.code = event.getCode();
    this.historySize = event.getHistorySize();
  }
}
