/*
 * Stand-in for Minecraft 1.12.2's BlockPartRotation (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.renderer.block.model;

import javax.vecmath.Vector3f;

import net.minecraft.util.EnumFacing;

/** The origin is a javax.vecmath vector here (LWJGL's util classes are not among the build's libraries). */
public class BlockPartRotation {
    public Vector3f field_178344_a;
    public EnumFacing.Axis field_178342_b;
}
