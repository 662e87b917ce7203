/*
 * Stand-in for Minecraft 1.12.2's BlockRedstoneWire (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;

public class BlockRedstoneWire extends Block {
    /** POWER */
    public static final PropertyInteger field_176351_O = PropertyInteger.func_177719_a("power", 0, 15);

    public BlockRedstoneWire() {
        super(Material.field_151594_q);
        variant(field_176351_O);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176351_O});
    }
}
