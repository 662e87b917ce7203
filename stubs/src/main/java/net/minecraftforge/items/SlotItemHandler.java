/*
 * Stand-in for Forge 1.12.2's SlotItemHandler (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.items;

/** A container slot that shows a slot of an IItemHandler (it has no IInventory). */
public class SlotItemHandler extends net.minecraft.inventory.Slot {
    private final IItemHandler itemHandler;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(null, index, x, y);
        this.itemHandler = itemHandler;
    }
}
