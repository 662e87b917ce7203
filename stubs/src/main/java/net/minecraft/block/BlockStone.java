/*
 * Stand-in for Minecraft 1.12.2's BlockStone (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

/**
 * Stone block with seven variants. Each variant keeps only its name, while Minecraft's EnumType
 * also carries a map colour that the block reports.
 */
public class BlockStone extends Block {
    /** VARIANT */
    public static final PropertyEnum<BlockStone.EnumType> field_176247_a = PropertyEnum.func_177709_a("variant", BlockStone.EnumType.class);

    public BlockStone() {
        super(Material.field_151576_e);
        variant(field_176247_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176247_a});
    }

    public enum EnumType implements IStringSerializable {
        STONE("stone"),
        GRANITE("granite"),
        GRANITE_SMOOTH("smooth_granite"),
        DIORITE("diorite"),
        DIORITE_SMOOTH("smooth_diorite"),
        ANDESITE("andesite"),
        ANDESITE_SMOOTH("smooth_andesite");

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
