/*
 * Partial update for one Hakkun, built only through the nested Builder because the constructor is
 * private. The Builder starts from a uuid with every other field null, and its setters fill in the
 * values given. build then passes the current values into a new immutable event. A null field in
 * the result means that value was never set, so consumers must check each getter for null before
 * applying it.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.adapters.StaticItemStack;
import com.elletra.mc8x9.interfaces.IInventory;
import com.elletra.mc8x9.interfaces.IItemStack;

import java.util.List;
import java.util.stream.Collectors;

public class HakkunUpdatedEvent {

    private final String uuid;
    private final String ownerId;
    private final String name;
    private final List<IItemStack> inventory;
    private final String color;
    private final String shellColor;
    private final Boolean isCreative;
    private final Boolean isRunning;
    private final String programName;
    private final String programSource;
    private final String code;
    /**
     * This Builder offers no setter for the permission flags, running flag, program fields, code,
     * ownerId or historySize, so events built through it carry null there.
     */
    private final Boolean permCameraMove;
    private final Boolean permCreativeMode;
    private final Boolean permRollback;
    private final Integer historySize;

    /**
     * Takes the permission flags in the order creative mode, rollback, camera move, which differs
     * from the field order. build passes them in this same order.
     */
    private HakkunUpdatedEvent(String uuid, String ownerId, String name, List<IItemStack> inventory, String color, String shellColor, Boolean isCreative, Boolean isRunning, String programName, String programSource, String code, Boolean permCreativeMode, Boolean permRollback, Boolean permCameraMove, Integer historySize) {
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
        this.permCameraMove = permCameraMove;
        this.permCreativeMode = permCreativeMode;
        this.permRollback = permRollback;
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

    public Boolean getPermCameraMove() {
        return permCameraMove;
    }

    public Boolean getPermCreativeMode() {
        return permCreativeMode;
    }

    public Boolean getPermRollback() {
        return permRollback;
    }

    public Integer getHistorySize() {
        return historySize;
    }

    public static class Builder {

        /**
         * The only required value. Every other Builder field defaults to null and stays null
         * unless its setter is called.
         */
        private final String uuid;
        private String ownerId = null;
        private String name = null;
        private List<IItemStack> inventory = null;
        private String color = null;
        private String shellColor = null;
        private Boolean isCreative = null;
        private Boolean isRunning = null;
        private String programName = null;
        private String programSource = null;
        private String code = null;
        private Boolean permCameraMove = null;
        private Boolean permCreativeMode = null;
        private Boolean permRollback = null;
        private Integer historySize = null;

        public Builder(String uuid) {
            this.uuid = uuid;
        }

        /**
         * Can be called more than once, and each call makes a new event. Those events share one
         * inventory list unless setInventory was called again in between.
         */
        public HakkunUpdatedEvent build() {
            return new HakkunUpdatedEvent(uuid, ownerId, name, inventory, color, shellColor, isCreative, isRunning, programName, programSource, code, permCreativeMode, permRollback, permCameraMove, historySize);
        }

        public Builder setShellColor(String shellColor) {
            this.shellColor = shellColor;
            return this;
        }

        public Builder setInventory(IInventory inventory) {
            // Maps each stack from getStackList to a new StaticItemStack and collects them into a
            // fresh list, so the event holds neither the IInventory nor its list. A null inventory
            // throws NullPointerException.
            this.inventory = inventory.getStackList().stream().map(StaticItemStack::new).collect(Collectors.toList());
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setColor(String color) {
            this.color = color;
            return this;
        }

        /**
         * Takes a primitive boolean, so once this is called isCreative cannot be null. If it is
         * never called, the field stays null.
         */
        public Builder setCreative(boolean creative) {
            isCreative = creative;
            return this;
        }

    }

}
