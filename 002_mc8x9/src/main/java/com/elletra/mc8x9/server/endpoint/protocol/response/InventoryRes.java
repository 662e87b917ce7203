/*
 * Snapshots one crab's inventory as an "inventory" message. Each stack becomes an item-stack value
 * paired with its slot index, and the selected slot index is recorded.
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
    private final int selectedSlotIndex;

    public InventoryRes(String crabUuid, IInventory inventory) {
        super("inventory");

        this.crabUuid = crabUuid;
        // The list must exist before setItems runs, because setItems clears it and appends to it.
        this.items = new ArrayList<>();
        setItems(inventory.getStackList());
        this.selectedSlotIndex = inventory.getSelectedSlotIndex();
    }

    /**
     * Replaces the whole item list, numbering entries from 0 in list order. The selected slot
     * index is left untouched.
     */
    public void setItems(List<IItemStack> items) {
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            this.items.add(new ItemStackVal(i, items.get(i)));
        }
    }
}
