/*
 * Stand-in for Minecraft 1.12.2's BlockCactus (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

public class BlockCactus extends Block implements net.minecraftforge.common.IPlantable {
}
