/*
 * Describes a change to an entity's settings, where each field left null means that value was not
 * set. The private constructor is reached through Builder.build(). Builder holds the required
 * uuid, collects optional values through chained setters that each return the builder, then passes
 * them all on in one call. setInventory turns an IInventory into a list of StaticItemStack objects
 * plus the selected slot index.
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
    private final String color;
    private final String shellColor;
    private final Boolean isCreative;
    private final Boolean isRunning;
    private final String programName;
    private final String programSource;
    private final String code;
    private final Boolean permCameraMove;
    private final Boolean permCreativeMode;
    private final Boolean permRollback;
    private final Integer historySize;
    private final List<IItemStack> inventory;
    private final Integer selectedSlotIndex;

    /**
     * The three perm flags come in the order creative mode, rollback, camera move, which differs
     * from the field order. All three are Boolean, so a swapped argument still compiles, and
     * build() must keep this order.
     */
    private HakkunUpdatedEvent(
            String uuid, String ownerId, String name,
            List<IItemStack> inventory, Integer selectedSlotIndex,
            String color, String shellColor,
            Boolean isCreative, Boolean isRunning,
            String programName, String programSource,
            String code, Boolean permCreativeMode,
            Boolean permRollback, Boolean permCameraMove,
            Integer historySize) {
        this.uuid = uuid;
        this.ownerId = ownerId;
        this.name = name;
        this.inventory = inventory;
        this.selectedSlotIndex = selectedSlotIndex;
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

    /**
     * Null unless setInventory was called; otherwise holds the StaticItemStack wrappers made at
     * that time.
     */
    public List<IItemStack> getInventory() {
        return inventory;
    }

    public Integer getSelectedSlotIndex() {
        return selectedSlotIndex;
    }

    public String getColor() {
        return color;
    }

    public String getShellColor() {
        return shellColor;
    }

    /**
     * Null when setCreative was never called on the builder, and unboxing that to boolean throws
     * NullPointerException. The other Boolean and Integer getters behave the same way.
     */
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
         * The only value fixed in the constructor; every other field starts null and stays null
         * unless its setter runs.
         */
        private final String uuid;
        private String ownerId = null;
        private String name = null;
        private List<IItemStack> inventory = null;
        private Integer selectedSlotIndex = null;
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
         * Each call makes a new event from the current values, so the builder can be reused. A
         * later setInventory puts in a new list and leaves the lists in events already built
         * alone.
         */
        public HakkunUpdatedEvent build() {
            return new HakkunUpdatedEvent(
                    uuid,
                    ownerId,
                    name,
                    inventory,
                    selectedSlotIndex,
                    color,
                    shellColor,
                    isCreative,
                    isRunning,
                    programName,
                    programSource,
                    code,
                    permCreativeMode,
                    permRollback,
                    permCameraMove,
                    historySize
            );
        }

        public Builder setShellColor(String shellColor) {
            this.shellColor = shellColor;
            return this;
        }

        /**
         * Each stack from getStackList goes through the StaticItemStack constructor into a new
         * list. The slot index is read from the same inventory, so the index and the list come
         * from one source. A null inventory throws NullPointerException, and an empty stack list
         * gives an empty list.
         */
        public Builder setInventory(IInventory inventory) {
            this.inventory = inventory.getStackList().stream()
                    .map(StaticItemStack::new).collect(Collectors.toList());
            this.selectedSlotIndex = inventory.getSelectedSlotIndex();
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
         * Boxes the primitive, so after this call getCreative never returns null.
         */
        public Builder setCreative(boolean isCreative) {
            this.isCreative = isCreative;
            return this;
        }
    }
}
