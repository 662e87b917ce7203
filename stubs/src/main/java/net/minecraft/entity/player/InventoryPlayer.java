/*
 * Stand-in for Minecraft 1.12.2's InventoryPlayer (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.entity.player;

public class InventoryPlayer implements net.minecraft.inventory.IInventory {
}
