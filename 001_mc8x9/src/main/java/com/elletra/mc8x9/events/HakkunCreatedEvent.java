/*
 * Snapshot of a newly created Hakkun's settings: its identifiers, name, inventory list, two
 * colours, creative and running flags, program name, source and code, and history size. Every
 * field is final and set only through the constructor, with no validation.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.interfaces.IItemStack;

import java.util.List;

public class HakkunCreatedEvent {

    private final String uuid;
    private final String ownerId;
    private final String name;
    private final List<IItemStack> inventory;
    private final String color;
    private final String shellColor;
    /**
     * The boxed Boolean and Integer fields may be null, so getCreative, getRunning and
     * getHistorySize can return null and throw NullPointerException if auto-unboxed.
     */
    private final Boolean isCreative;
    private final Boolean isRunning;
    private final String programName;
    private final String programSource;
    private final String code;
    private final Integer historySize;

    public HakkunCreatedEvent(String uuid, String ownerId, String name, List<IItemStack> inventory, String color, String shellColor, Boolean isCreative, Boolean isRunning, String programName, String programSource, String code, Integer historySize) {
        this.uuid = uuid;
        this.ownerId = ownerId;
        this.name = name;
        this.inventory = inventory;
        this.color = color;
        this.shellColor = shellColor;
        this.isCreative = isCreative;
        this.isRunning = isRunning;
        this.programName = programName;
        this.programSource = programSource;
        this.code = code;
        this.historySize = historySize;
    }

    public String getUuid() {
        return uuid;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list reference passed to the constructor. It is not copied here, so later
     * changes to that list show through.
     */
    public List<IItemStack> getInventory() {
        return inventory;
    }

    public String getColor() {
        return color;
    }

    public String getShellColor() {
        return shellColor;
    }

    public Boolean getCreative() {
        return isCreative;
    }

    public Boolean getRunning() {
        return isRunning;
    }

    public String getProgramName() {
        return programName;
    }

    public String getProgramSource() {
        return programSource;
    }

    public String getCode() {
        return code;
    }

    public Integer getHistorySize() {
        return historySize;
    }
}
