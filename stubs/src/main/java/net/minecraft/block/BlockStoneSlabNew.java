/*
 * Stand-in for Minecraft 1.12.2's BlockStoneSlabNew (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

public abstract class BlockStoneSlabNew extends BlockSlab {
    /** VARIANT */
    public static final PropertyEnum<BlockStoneSlabNew.EnumType> field_176559_M = PropertyEnum.func_177709_a("variant", BlockStoneSlabNew.EnumType.class);

    protected BlockStoneSlabNew() {
        super(Material.field_151576_e);
        variant(field_176559_M);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176559_M});
    }

    public enum EnumType implements IStringSerializable {
        RED_SANDSTONE("red_sandstone");

        private final String name;

        EnumType(String name) {
            this.name = name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }
}
