/*
 * Stand-in for Minecraft 1.12.2's Slot (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.inventory;

/** One slot of an inventory as a container screen shows it, at (x, y) on the screen. */
public class Slot {
    private final IInventory inventory;
    private final int slotIndex;
    private final int x;
    private final int y;

    public Slot(IInventory inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.slotIndex = index;
        this.x = x;
        this.y = y;
    }
}
