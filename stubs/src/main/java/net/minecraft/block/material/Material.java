/*
 * Stand-in for Minecraft 1.12.2's Material (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.material;

/** What a block is made of: whether it is solid, liquid, can be built over, and its map colour. */
public class Material {
    public static final Material field_151579_a = new Material(MapColor.field_151660_b, false, false, true, false);   // AIR
    public static final Material field_151577_b = new Material(MapColor.field_151661_c, true, false, false, true);    // GRASS
    public static final Material field_151578_c = new Material(MapColor.field_151664_l, true, false, false, true);    // GROUND
    public static final Material field_151575_d = new Material(MapColor.field_151663_o, true, false, false, true);    // WOOD
    public static final Material field_151576_e = new Material(MapColor.field_151665_m, true, false, false, true);    // ROCK
    public static final Material field_151573_f = new Material(MapColor.field_151668_h, true, false, false, true);    // IRON
    public static final Material field_151586_h = new Material(MapColor.field_151662_n, false, true, true, false);    // WATER
    public static final Material field_151587_i = new Material(MapColor.field_151656_f, false, true, true, false);    // LAVA
    public static final Material field_151584_j = new Material(MapColor.field_151669_i, true, false, false, false);   // LEAVES
    public static final Material field_151585_k = new Material(MapColor.field_151669_i, false, false, false, false);  // PLANTS
    public static final Material field_151582_l = new Material(MapColor.field_151669_i, false, false, true, false);   // VINE
    public static final Material field_151580_n = new Material(MapColor.field_151659_e, true, false, false, true);    // CLOTH
    public static final Material field_151581_o = new Material(MapColor.field_151660_b, false, false, true, false);   // FIRE
    public static final Material field_151595_p = new Material(MapColor.field_151658_d, true, false, false, true);    // SAND
    public static final Material field_151594_q = new Material(MapColor.field_151660_b, false, false, false, false);  // CIRCUITS
    public static final Material field_151593_r = new Material(MapColor.field_151659_e, false, false, false, false);  // CARPET
    public static final Material field_151592_s = new Material(MapColor.field_151660_b, true, false, false, false);   // GLASS
    public static final Material field_151590_u = new Material(MapColor.field_151656_f, true, false, false, false);   // TNT
    public static final Material field_151588_w = new Material(MapColor.field_151657_g, true, false, false, false);   // ICE
    public static final Material field_151598_x = new Material(MapColor.field_151657_g, true, false, false, true);    // PACKED_ICE
    public static final Material field_151596_z = new Material(MapColor.field_151666_j, true, false, false, true);    // CRAFTED_SNOW
    public static final Material field_151570_A = new Material(MapColor.field_151669_i, true, false, false, false);   // CACTUS
    public static final Material field_151571_B = new Material(MapColor.field_151667_k, true, false, false, true);    // CLAY
    public static final Material field_175972_I = new Material(MapColor.field_151660_b, true, false, false, false);   // BARRIER

    private final MapColor mapColor;
    private final boolean solid;
    private final boolean liquid;
    private final boolean replaceable;
    private final boolean opaque;

    private Material(MapColor mapColor, boolean solid, boolean liquid, boolean replaceable, boolean opaque) {
        this.mapColor = mapColor;
        this.solid = solid;
        this.liquid = liquid;
        this.replaceable = replaceable;
        this.opaque = opaque;
    }

    /** isLiquid() */
    public boolean func_76224_d() {
        return liquid;
    }

    /** blocksMovement() */
    public boolean func_76230_c() {
        return solid;
    }

    /** isReplaceable(): another block can be placed right into it. */
    public boolean func_76222_j() {
        return replaceable;
    }

    /** isOpaque(): a full cube that hides what is behind it. */
    public boolean func_76218_k() {
        return opaque;
    }

    /** getMaterialMapColor() */
    public MapColor func_151565_r() {
        return mapColor;
    }
}
