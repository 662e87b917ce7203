/*
 * Stand-in for Minecraft 1.12.2's BlockSandStone (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

/**
 * Sandstone block with three variants. Only the rock material is set, while Minecraft's block
 * overrides its map colour to sand.
 */
public class BlockSandStone extends Block {
    /** TYPE */
    public static final PropertyEnum<BlockSandStone.EnumType> field_176297_a = PropertyEnum.func_177709_a("type", BlockSandStone.EnumType.class);

    public BlockSandStone() {
        super(Material.field_151576_e);
        variant(field_176297_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176297_a});
    }

    public enum EnumType implements IStringSerializable {
        DEFAULT("sandstone"),
        CHISELED("chiseled_sandstone"),
        SMOOTH("smooth_sandstone");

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
