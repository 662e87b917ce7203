/*
 * Stand-in for Minecraft 1.12.2's BlockFire (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;

public class BlockFire extends Block {
    /** AGE */
    public static final PropertyInteger field_176543_a = PropertyInteger.func_177719_a("age", 0, 15);

    public BlockFire() {
        super(Material.field_151581_o);
        variant(field_176543_a);
        func_149715_a(1.0F);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176543_a});
    }
}
