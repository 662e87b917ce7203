/*
 * Stand-in for Minecraft 1.12.2's BlockTallGrass (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

public class BlockTallGrass extends Block {
    /** TYPE */
    public static final PropertyEnum<BlockTallGrass.EnumType> field_176497_a = PropertyEnum.func_177709_a("type", BlockTallGrass.EnumType.class);

    public BlockTallGrass() {
        super(Material.field_151582_l);
        variant(field_176497_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176497_a});
    }

    public enum EnumType implements IStringSerializable {
        DEAD_BUSH("dead_bush"),
        GRASS("tall_grass"),
        FERN("fern");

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
