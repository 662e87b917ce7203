/*
 * Stand-in for Minecraft 1.12.2's MapColor (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.material;

import net.minecraft.item.EnumDyeColor;

/** A map colour: its palette index and RGB value. */
public class MapColor {
    /**
     * Fixed palette of map colours, each pairing a palette index with a 0xRRGGBB value, plus a
     * lookup from dye colour to palette entry. The Material constants take their map colours from
     * these entries. The list skips palette index 14, which is quartz in Minecraft, and has no
     * constants past 29.
     */
    public static final MapColor field_151660_b = new MapColor(0, 0);           // AIR
    public static final MapColor field_151661_c = new MapColor(1, 0x7FB238);    // GRASS
    public static final MapColor field_151658_d = new MapColor(2, 0xF7E9A3);    // SAND
    public static final MapColor field_151659_e = new MapColor(3, 0xC7C7C7);    // CLOTH
    public static final MapColor field_151656_f = new MapColor(4, 0xFF0000);    // TNT
    public static final MapColor field_151657_g = new MapColor(5, 0xA0A0FF);    // ICE
    public static final MapColor field_151668_h = new MapColor(6, 0xA7A7A7);    // IRON
    public static final MapColor field_151669_i = new MapColor(7, 0x007C00);    // FOLIAGE
    public static final MapColor field_151666_j = new MapColor(8, 0xFFFFFF);    // SNOW
    public static final MapColor field_151667_k = new MapColor(9, 0xA4A8B8);    // CLAY
    public static final MapColor field_151664_l = new MapColor(10, 0x976D4D);   // DIRT
    public static final MapColor field_151665_m = new MapColor(11, 0x707070);   // STONE
    public static final MapColor field_151662_n = new MapColor(12, 0x4040FF);   // WATER
    public static final MapColor field_151663_o = new MapColor(13, 0x8F7748);   // WOOD
    public static final MapColor field_151676_q = new MapColor(15, 0xD87F33);   // ADOBE (orange)
    public static final MapColor field_151675_r = new MapColor(16, 0xB24CD8);   // MAGENTA
    public static final MapColor field_151674_s = new MapColor(17, 0x6699D8);   // LIGHT_BLUE
    public static final MapColor field_151673_t = new MapColor(18, 0xE5E533);   // YELLOW
    public static final MapColor field_151672_u = new MapColor(19, 0x7FCC19);   // LIME
    public static final MapColor field_151671_v = new MapColor(20, 0xF27FA5);   // PINK
    public static final MapColor field_151670_w = new MapColor(21, 0x4C4C4C);   // GRAY
    public static final MapColor field_151680_x = new MapColor(22, 0x999999);   // SILVER
    public static final MapColor field_151679_y = new MapColor(23, 0x4C7F99);   // CYAN
    public static final MapColor field_151678_z = new MapColor(24, 0x7F3FB2);   // PURPLE
    public static final MapColor field_151649_A = new MapColor(25, 0x334CB2);   // BLUE
    public static final MapColor field_151650_B = new MapColor(26, 0x664C33);   // BROWN
    public static final MapColor field_151651_C = new MapColor(27, 0x667F33);   // GREEN
    public static final MapColor field_151645_D = new MapColor(28, 0x993333);   // RED
    public static final MapColor field_151646_E = new MapColor(29, 0x191919);   // BLACK

    /** colorIndex */
    public final int field_76290_q;
    /** colorValue: 0xRRGGBB */
    public final int field_76291_p;

    /**
     * Unlike Minecraft, the constructor does not store the entry in a shared 64-slot array, so a
     * palette index cannot be turned back into its colour.
     */
    private MapColor(int index, int color) {
        this.field_76290_q = index;
        this.field_76291_p = color;
    }

    /** getBlockColor(dye): the map colour of a dye colour. */
    public static MapColor func_193558_a(EnumDyeColor dyeColor) {
        // BLACK has no case of its own and reaches the default branch, as in Minecraft; a null dye
        // makes the switch throw a NullPointerException.
        switch (dyeColor) {
            case WHITE: return field_151666_j;
            case ORANGE: return field_151676_q;
            case MAGENTA: return field_151675_r;
            case LIGHT_BLUE: return field_151674_s;
            case YELLOW: return field_151673_t;
            case LIME: return field_151672_u;
            case PINK: return field_151671_v;
            case GRAY: return field_151670_w;
            case SILVER: return field_151680_x;
            case CYAN: return field_151679_y;
            case PURPLE: return field_151678_z;
            case BLUE: return field_151649_A;
            case BROWN: return field_151650_B;
            case GREEN: return field_151651_C;
            case RED: return field_151645_D;
            default: return field_151646_E;
        }
    }
}
