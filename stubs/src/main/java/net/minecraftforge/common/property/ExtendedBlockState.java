/*
 * Stand-in for Forge 1.12.2's ExtendedBlockState (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.property;

public class ExtendedBlockState extends net.minecraft.block.state.BlockStateContainer {
}
