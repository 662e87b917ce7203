/*
 * Stand-in for Minecraft 1.12.2's BlockRedSandstone (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

/**
 * Red sandstone block with three variants. Only the rock material is passed here, whereas
 * Minecraft's constructor also supplies the red sand map colour.
 */
public class BlockRedSandstone extends Block {
    /** TYPE */
    public static final PropertyEnum<BlockRedSandstone.EnumType> field_176336_a = PropertyEnum.func_177709_a("type", BlockRedSandstone.EnumType.class);

    public BlockRedSandstone() {
        super(Material.field_151576_e);
        variant(field_176336_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176336_a});
    }

    public enum EnumType implements IStringSerializable {
        DEFAULT("red_sandstone"),
        CHISELED("chiseled_red_sandstone"),
        SMOOTH("smooth_red_sandstone");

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
