package com.elletra.mc8x9.helpers;

import java.util.Locale;

/**
 * The six directions, in index order: ordinal() equals getIndex(), and stored positions and
 * AdapterUtil rely on that. Names are lower case ("north"), as Minecraft's facing names.
 */
public enum EnumFacing {
    DOWN(1, -1, "down", 0, -1, 0),
    UP(0, -1, "up", 0, 1, 0),
    NORTH(3, 2, "north", 0, 0, -1),
    SOUTH(2, 0, "south", 0, 0, 1),
    WEST(5, 1, "west", -1, 0, 0),
    EAST(4, 3, "east", 1, 0, 0);

    public static final EnumFacing[] VALUES = values();

    private final int opposite;
    private final int horizontalIndex;
    private final String name;
    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;

    EnumFacing(int opposite, int horizontalIndex, String name, int offsetX, int offsetY, int offsetZ) {
        this.opposite = opposite;
        this.horizontalIndex = horizontalIndex;
        this.name = name;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    /**
     * The facing with this name in any letter case, or null for an unknown name or null.
     */
    public static EnumFacing byName(String name) {
        if (name == null) {
            return null;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (EnumFacing facing : VALUES) {
            if (facing.name.equals(lower)) {
                return facing;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return ordinal();
    }

    /**
     * SOUTH 0, WEST 1, NORTH 2, EAST 3; -1 for UP and DOWN.
     */
    public int getHorizontalIndex() {
        return horizontalIndex;
    }

    public EnumFacing getOpposite() {
        return VALUES[opposite];
    }

    /**
     * Turned clockwise seen from above: NORTH gives EAST. UP and DOWN cannot be turned.
     */
    public EnumFacing rotateY() {
        switch (this) {
            case NORTH:
                return EAST;
            case EAST:
                return SOUTH;
            case SOUTH:
                return WEST;
            case WEST:
                return NORTH;
            default:
                throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    /**
     * Turned counter-clockwise seen from above: NORTH gives WEST.
     */
    public EnumFacing rotateYCCW() {
        switch (this) {
            case NORTH:
                return WEST;
            case WEST:
                return SOUTH;
            case SOUTH:
                return EAST;
            case EAST:
                return NORTH;
            default:
                throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    public int getFrontOffsetX() {
        return offsetX;
    }

    public int getFrontOffsetY() {
        return offsetY;
    }

    public int getFrontOffsetZ() {
        return offsetZ;
    }
}
