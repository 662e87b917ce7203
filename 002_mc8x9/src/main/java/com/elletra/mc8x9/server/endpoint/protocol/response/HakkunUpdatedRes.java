/*
 * Builds an "entityUpdate" message from a HakkunUpdatedEvent by copying each of the event's values
 * into a field. The operation is always "update". The only transformation applied is to the
 * inventory, which becomes a list of indexed item-stack values.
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
    private final Integer selectedSlotIndex;
    private final String color;
    private final String shellColor;
    private final Boolean isCreative;
    private final Boolean isRunning;
    private final String programName;
    private final String programSource;
    private final String code;
    private final Integer historySize;

    public HakkunUpdatedRes(HakkunUpdatedEvent event) {
        // The base type receives "entityUpdate", while the operation field separately carries
        // "update".
        super("entityUpdate");

        operation = "update";
        uuid = event.getUuid();
        ownerId = event.getOwnerId();
        name = event.getName();
        // This local shadows the field. It is read inside the lambda below, which requires it to
        // be effectively final.
        List<IItemStack> inventory = event.getInventory();
        // A null inventory stays null, so "no inventory" is kept distinct from an empty one.
        // Otherwise each stack is paired with its position; for example, three stacks become
        // values with indexes 0, 1 and 2.
        this.inventory = inventory == null ? null : IntStream.range(0, inventory.size())
            .mapToObj(i -> new ItemStackVal(i, inventory.get(i))).collect(Collectors.toList());
        selectedSlotIndex = event.getSelectedSlotIndex();
        color = event.getColor();
        shellColor = event.getShellColor();
        isCreative = event.getCreative();
        isRunning = event.getRunning();
        programName = event.getProgramName();
        programSource = event.getProgramSource();
        code = event.getCode();
        historySize = event.getHistorySize();
    }
}
