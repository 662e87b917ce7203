/*
 * Stand-in for Minecraft 1.12.2's TileEntityChest (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.tileentity;

public class TileEntityChest extends TileEntity implements net.minecraft.inventory.IInventory {
}
