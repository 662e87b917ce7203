/*
 * Stand-in for Minecraft 1.12.2's BlockWoodSlab (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;

/** Wooden slabs, in the six wood types. */
public class BlockWoodSlab extends BlockSlab {
    public BlockWoodSlab() {
        super(Material.field_151575_d);
        variant(BlockPlanks.field_176383_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {BlockPlanks.field_176383_a});
    }
}
