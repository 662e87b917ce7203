/*
 * Stand-in for Minecraft 1.12.2's EnumFacing (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

/** The six directions in index order (DOWN, UP, NORTH, SOUTH, WEST, EAST). */
public enum EnumFacing implements IStringSerializable {
    DOWN(-1, "down", Axis.Y, 0, -1, 0),
    UP(-1, "up", Axis.Y, 0, 1, 0),
    NORTH(2, "north", Axis.Z, 0, 0, -1),
    SOUTH(0, "south", Axis.Z, 0, 0, 1),
    WEST(1, "west", Axis.X, -1, 0, 0),
    EAST(3, "east", Axis.X, 1, 0, 0);

    /** All facings by index. */
    public static final EnumFacing[] field_82609_l = values();
    /** The horizontal facings by horizontal index: SOUTH, WEST, NORTH, EAST. */
    public static final EnumFacing[] field_176754_o = { SOUTH, WEST, NORTH, EAST };

    private final int horizontalIndex;
    private final String name;
    private final Axis axis;
    private final int dx;
    private final int dy;
    private final int dz;

    EnumFacing(int horizontalIndex, String name, Axis axis, int dx, int dy, int dz) {
        this.horizontalIndex = horizontalIndex;
        this.name = name;
        this.axis = axis;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** getIndex(): 0 to 5 in the order DOWN, UP, NORTH, SOUTH, WEST, EAST. */
    public int func_176745_a() {
        return ordinal();
    }

    /** getOpposite() */
    public EnumFacing func_176734_d() {
        switch (this) {
            case DOWN: return UP;
            case UP: return DOWN;
            case NORTH: return SOUTH;
            case SOUTH: return NORTH;
            case WEST: return EAST;
            default: return WEST;
        }
    }

    /** rotateY(): a quarter turn clockwise seen from above (NORTH to EAST); horizontal facings only. */
    public EnumFacing func_176746_e() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    /** rotateYCCW(): a quarter turn counter-clockwise seen from above (NORTH to WEST); horizontal facings only. */
    public EnumFacing func_176735_f() {
        switch (this) {
            case NORTH: return WEST;
            case WEST: return SOUTH;
            case SOUTH: return EAST;
            case EAST: return NORTH;
            default: throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    /** getAxis() */
    public Axis func_176740_k() {
        return axis;
    }

    /** x step */
    public int func_82601_c() {
        return dx;
    }

    /** y step */
    public int func_96559_d() {
        return dy;
    }

    /** z step */
    public int func_82599_e() {
        return dz;
    }

    /** getHorizontalAngle(): yaw in degrees, horizontal index times 90 (SOUTH 0, WEST 90, NORTH 180, EAST 270). */
    public float func_185119_l() {
        return (float) (horizontalIndex * 90);
    }

    /** getName(): the lower-case name. */
    @Override
    public String func_176610_l() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** byName(String): the facing with that lower-case name, or null. */
    public static EnumFacing func_176739_a(String name) {
        if (name == null) {
            return null;
        }
        for (EnumFacing facing : field_82609_l) {
            if (facing.name.equals(name.toLowerCase(java.util.Locale.ROOT))) {
                return facing;
            }
        }
        return null;
    }

    /** getFront(int): the facing with that index (taken modulo 6). */
    public static EnumFacing func_82600_a(int index) {
        return field_82609_l[Math.abs(index % field_82609_l.length)];
    }

    /** getFacingFromVector(x, y, z): the facing that points most along the vector; NORTH for a zero vector. */
    public static EnumFacing func_176737_a(float x, float y, float z) {
        EnumFacing best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (EnumFacing facing : field_82609_l) {
            float dot = x * facing.dx + y * facing.dy + z * facing.dz;
            if (dot > bestDot) {
                bestDot = dot;
                best = facing;
            }
        }
        return best;
    }

    public enum Axis {
        X, Y, Z
    }
}
