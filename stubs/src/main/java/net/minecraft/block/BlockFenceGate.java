/*
 * Stand-in for Minecraft 1.12.2's BlockFenceGate (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;

public class BlockFenceGate extends BlockHorizontal {
    /** POWERED */
    public static final PropertyBool field_176465_b = PropertyBool.func_177716_a("powered");

    public BlockFenceGate() {
        super(Material.field_151575_d);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176465_b});
    }
}
