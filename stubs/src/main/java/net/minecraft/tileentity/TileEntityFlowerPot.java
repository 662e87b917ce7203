/*
 * Stand-in for Minecraft 1.12.2's TileEntityFlowerPot (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.tileentity;

/** The tile entity of a flower pot. */
public class TileEntityFlowerPot extends TileEntity {
}
