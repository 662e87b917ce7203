/*
 * Stand-in for Minecraft 1.12.2's BlockFlower (README: stand-ins): the small flowers, with plain working behaviour
 * written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.util.IStringSerializable;

/** A one-block flower; the yellow and the red flower block each have their own set of flower types. */
public abstract class BlockFlower extends Block {
    private static final PropertyEnum<EnumFlowerType> YELLOW_TYPE = PropertyEnum.func_177708_a("type", EnumFlowerType.class, type -> type.color == EnumFlowerColor.YELLOW);
    private static final PropertyEnum<EnumFlowerType> RED_TYPE = PropertyEnum.func_177708_a("type", EnumFlowerType.class, type -> type.color == EnumFlowerColor.RED);

    protected BlockFlower() {
        super(Material.field_151585_k);
        variant(func_176494_l());
    }

    /** getBlockType(): which of the two flower blocks this is. */
    public abstract EnumFlowerColor func_176495_j();

    /** getTypeProperty(): the flower types this block holds. */
    public IProperty<EnumFlowerType> func_176494_l() {
        return func_176495_j() == EnumFlowerColor.YELLOW ? YELLOW_TYPE : RED_TYPE;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, func_176494_l());
    }

    public enum EnumFlowerColor {
        YELLOW,
        RED;
    }

    public enum EnumFlowerType implements IStringSerializable {
        DANDELION(EnumFlowerColor.YELLOW, "dandelion"),
        POPPY(EnumFlowerColor.RED, "poppy"),
        BLUE_ORCHID(EnumFlowerColor.RED, "blue_orchid"),
        ALLIUM(EnumFlowerColor.RED, "allium"),
        HOUSTONIA(EnumFlowerColor.RED, "houstonia"),
        RED_TULIP(EnumFlowerColor.RED, "red_tulip"),
        ORANGE_TULIP(EnumFlowerColor.RED, "orange_tulip"),
        WHITE_TULIP(EnumFlowerColor.RED, "white_tulip"),
        PINK_TULIP(EnumFlowerColor.RED, "pink_tulip"),
        OXEYE_DAISY(EnumFlowerColor.RED, "oxeye_daisy");

        private final EnumFlowerColor color;
        private final String name;

        EnumFlowerType(EnumFlowerColor color, String name) {
            this.color = color;
            this.name = name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }
}
