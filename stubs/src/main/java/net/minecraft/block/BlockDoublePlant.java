/*
 * Stand-in for Minecraft 1.12.2's BlockDoublePlant (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

public class BlockDoublePlant extends Block {
    /** VARIANT */
    public static final PropertyEnum<BlockDoublePlant.EnumPlantType> field_176493_a = PropertyEnum.func_177709_a("variant", BlockDoublePlant.EnumPlantType.class);
    /** FACING */
    public static final PropertyDirection field_181084_N = BlockHorizontal.field_185512_D;

    public BlockDoublePlant() {
        super(Material.field_151582_l);
        variant(field_176493_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // Unlike Minecraft, whose double plant states also carry the upper or lower half property,
        // states in this stub hold only the variant and the facing.
        return new BlockStateContainer(this, new IProperty[] {field_176493_a, field_181084_N});
    }

    public enum EnumPlantType implements IStringSerializable {
        SUNFLOWER("sunflower"),
        SYRINGA("syringa"),
        GRASS("double_grass"),
        FERN("double_fern"),
        ROSE("double_rose"),
        PAEONIA("paeonia");

        private final String name;

        EnumPlantType(String name) {
            this.name = name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }
}
