/*
 * Stand-in for Minecraft 1.12.2's BlockOldLeaf (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;

public class BlockOldLeaf extends BlockLeaves {
    /** VARIANT: oak, spruce, birch, jungle */
    public static final PropertyEnum<BlockPlanks.EnumType> field_176239_P = PropertyEnum.func_177708_a("variant", BlockPlanks.EnumType.class, type -> type.ordinal() < 4);

    public BlockOldLeaf() {
        variant(field_176239_P);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176239_P, field_176237_a, field_176236_b});
    }
}
