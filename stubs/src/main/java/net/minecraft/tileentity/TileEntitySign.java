/*
 * Stand-in for Minecraft 1.12.2's TileEntitySign (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.tileentity;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

/** A sign: four lines of text, empty at first. */
public class TileEntitySign extends TileEntity {
    /** signText */
    public final ITextComponent[] field_145915_a = {new TextComponentString(""), new TextComponentString(""), new TextComponentString(""), new TextComponentString("")};
}
