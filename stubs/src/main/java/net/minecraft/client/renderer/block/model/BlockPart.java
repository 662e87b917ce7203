/*
 * Stand-in for Minecraft 1.12.2's BlockPart (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.renderer.block.model;

public class BlockPart {
    public BlockPartRotation field_178237_d;
}
