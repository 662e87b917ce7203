/*
 * Describes one inventory slot: its slot number plus the item id, full name, display meta and
 * count. A null stack means an empty slot and is reported as minecraft:air, with id, meta and
 * count all zero.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.elletra.mc8x9.interfaces.IItemStack;

public class ItemStackVal {
    private final String itemName;
    private final int itemId;
    private final int meta;
    private final int count;
    private final int slotNo;

    public ItemStackVal(int slotNo, IItemStack stack) {
        this.slotNo = slotNo;

        if (stack != null) {
            this.itemId = stack.getItem().getId();
            this.itemName = stack.getFullName();
            this.meta = stack.getDisplayMeta();
            this.count = stack.getCount();
        } else {
            this.itemName = "minecraft:air";
            this.itemId = 0;
            this.meta = 0;
            this.count = 0;
        }
    }
}
