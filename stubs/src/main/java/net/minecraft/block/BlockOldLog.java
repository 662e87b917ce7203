/*
 * Stand-in for Minecraft 1.12.2's BlockOldLog (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;

public class BlockOldLog extends Block {
    /** VARIANT: oak, spruce, birch, jungle */
    public static final PropertyEnum<BlockPlanks.EnumType> field_176301_b = PropertyEnum.func_177708_a("variant", BlockPlanks.EnumType.class, type -> type.ordinal() < 4);

    public BlockOldLog() {
        super(Material.field_151575_d);
        variant(field_176301_b);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176301_b});
    }
}
