/*
 * Stand-in for Forge 1.12.2's AnimationTESR (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraftforge.client.model.animation;

import net.minecraft.tileentity.TileEntity;

/** Draws a tile entity's model from its animation state machine. */
public class AnimationTESR<T extends TileEntity> {
}
