/*
 * Stand-in for Minecraft 1.12.2's BlockSilverfish (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

/**
 * Silverfish-infested block with six disguises. Its material is clay, as in Minecraft, but the
 * constructor sets no hardness, whereas Minecraft's sets zero.
 */
public class BlockSilverfish extends Block {
    /** VARIANT */
    public static final PropertyEnum<BlockSilverfish.EnumType> field_176378_a = PropertyEnum.func_177709_a("variant", BlockSilverfish.EnumType.class);

    public BlockSilverfish() {
        super(Material.field_151571_B);
        variant(field_176378_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176378_a});
    }

    public enum EnumType implements IStringSerializable {
        STONE("stone"),
        COBBLESTONE("cobblestone"),
        STONEBRICK("stone_brick"),
        MOSSY_STONEBRICK("mossy_brick"),
        CRACKED_STONEBRICK("cracked_brick"),
        CHISELED_STONEBRICK("chiseled_brick");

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
