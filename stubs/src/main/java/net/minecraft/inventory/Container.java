/*
 * Stand-in for Minecraft 1.12.2's Container (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** The slots an open inventory screen shows, on the server side. */
public abstract class Container {
    /** inventorySlots */
    public final List<Slot> field_75151_b = new ArrayList<>();

    /** addSlotToContainer(slot) */
    protected Slot func_75146_a(Slot slot) {
        field_75151_b.add(slot);
        return slot;
    }

    /** canInteractWith(player) */
    public abstract boolean func_75145_c(EntityPlayer player);

    /** transferStackInSlot(player, index): shift-click; nothing moves by default. */
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        return ItemStack.field_190927_a;
    }
}
