/*
 * Stand-in for Minecraft 1.12.2's BlockReed (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;

public class BlockReed extends Block implements net.minecraftforge.common.IPlantable {
    /** AGE */
    public static final PropertyInteger field_176355_a = PropertyInteger.func_177719_a("age", 0, 15);

    public BlockReed() {
        super(Material.field_151585_k);
        variant(field_176355_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176355_a});
    }
}
