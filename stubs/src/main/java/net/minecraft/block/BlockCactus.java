/*
 * Stand-in for Minecraft 1.12.2's BlockCactus (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;

public class BlockCactus extends Block implements net.minecraftforge.common.IPlantable {
    /** AGE */
    public static final PropertyInteger field_176587_a = PropertyInteger.func_177719_a("age", 0, 15);

    public BlockCactus() {
        super(Material.field_151570_A);
        variant(field_176587_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176587_a});
    }
}
