/*
 * Stand-in for Minecraft 1.12.2's BlockHorizontal (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.util.EnumFacing;

/** Base of blocks that can face one of the four horizontal directions (subclasses add FACING to their states). */
public abstract class BlockHorizontal extends Block {
    /** FACING: NORTH, SOUTH, WEST or EAST. */
    public static final PropertyDirection field_185512_D = PropertyDirection.func_177712_a("facing", facing -> facing.func_176740_k() != EnumFacing.Axis.Y);

    protected BlockHorizontal(Material material) {
        super(material);
    }

    protected BlockHorizontal(Material material, MapColor mapColor) {
        super(material, mapColor);
    }
}
