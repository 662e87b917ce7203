/*
 * Stand-in for Minecraft 1.12.2's BlockFaceShape (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.state;

/** What a block face offers its neighbours: a full solid face, or nothing defined. */
public enum BlockFaceShape {
    SOLID,
    UNDEFINED;
}
