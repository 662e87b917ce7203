/*
 * Stand-in for Minecraft 1.12.2's BlockPrismarine (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

/**
 * Prismarine block with three variants. Only the rock material is set here, while Minecraft's
 * block reports cyan for rough and diamond for other variants.
 */
public class BlockPrismarine extends Block {
    /** VARIANT */
    public static final PropertyEnum<BlockPrismarine.EnumType> field_176332_a = PropertyEnum.func_177709_a("variant", BlockPrismarine.EnumType.class);

    public BlockPrismarine() {
        super(Material.field_151576_e);
        variant(field_176332_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176332_a});
    }

    public enum EnumType implements IStringSerializable {
        ROUGH("prismarine"),
        BRICKS("prismarine_bricks"),
        DARK("dark_prismarine");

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
