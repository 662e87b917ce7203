/*
 * Stand-in for Minecraft 1.12.2's BlockStoneSlab (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

/**
 * Abstract stone slab keyed by one of eight variants.
 */
public abstract class BlockStoneSlab extends BlockSlab {
    /** VARIANT */
    public static final PropertyEnum<BlockStoneSlab.EnumType> field_176556_M = PropertyEnum.func_177709_a("variant", BlockStoneSlab.EnumType.class);

    protected BlockStoneSlab() {
        super(Material.field_151576_e);
        variant(field_176556_M);
    }

    /**
     * The state holds only the variant, while Minecraft adds a half property for single slabs and
     * a seamless property for double ones.
     */
    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176556_M});
    }

    public enum EnumType implements IStringSerializable {
        STONE("stone"),
        SAND("sandstone"),
        WOOD("wood_old"),
        COBBLESTONE("cobblestone"),
        BRICK("brick"),
        SMOOTHBRICK("stone_brick"),
        NETHERBRICK("nether_brick"),
        QUARTZ("quartz");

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
