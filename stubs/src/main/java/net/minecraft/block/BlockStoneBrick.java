/*
 * Stand-in for Minecraft 1.12.2's BlockStoneBrick (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

/**
 * Stone brick block with four variants. Each variant holds only its name; Minecraft's also keeps a
 * metadata index and a translation key.
 */
public class BlockStoneBrick extends Block {
    /** VARIANT */
    public static final PropertyEnum<BlockStoneBrick.EnumType> field_176249_a = PropertyEnum.func_177709_a("variant", BlockStoneBrick.EnumType.class);

    public BlockStoneBrick() {
        super(Material.field_151576_e);
        variant(field_176249_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176249_a});
    }

    public enum EnumType implements IStringSerializable {
        DEFAULT("stonebrick"),
        MOSSY("mossy_stonebrick"),
        CRACKED("cracked_stonebrick"),
        CHISELED("chiseled_stonebrick");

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
