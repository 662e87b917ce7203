/*
 * Stand-in for Minecraft 1.12.2's BlockNewLeaf (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;

public class BlockNewLeaf extends BlockLeaves {
    /** VARIANT: acacia, dark_oak */
    public static final PropertyEnum<BlockPlanks.EnumType> field_176240_P = PropertyEnum.func_177708_a("variant", BlockPlanks.EnumType.class, type -> type.ordinal() >= 4);

    public BlockNewLeaf() {
        variant(field_176240_P);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176240_P, field_176237_a, field_176236_b});
    }
}
