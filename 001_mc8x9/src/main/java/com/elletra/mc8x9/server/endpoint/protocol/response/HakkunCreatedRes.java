/*
 * Turns a creation event into an "entityUpdate" message with operation "create", carrying the
 * entity's ids, name, colours, creative and running flags, program, code, history size and full
 * inventory. The update and delete messages share the same command, so the operation field is what
 * tells the three apart.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.events.HakkunCreatedEvent;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ItemStackVal;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class HakkunCreatedRes extends BaseProtocol {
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

  public HakkunCreatedRes(HakkunCreatedEvent event) {
    super("entityUpdate");

    this.operation = "create";
    this.uuid = event.getUuid();
    this.ownerId = event.getOwnerId();
    this.name = event.getName();

    // The event must supply an inventory, as size() is called on it without a null check. Each
    // stack keeps its list position as its slot index, so the third stack becomes index 2.
    List<IItemStack> inventory = event.getInventory();
    int invSize = inventory.size();
    this.inventory = IntStream.range(0, invSize)
      .mapToObj(i -> new ItemStackVal(i, inventory.get(i)))
      .collect(Collectors.toList());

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
