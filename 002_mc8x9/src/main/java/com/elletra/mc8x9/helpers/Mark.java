package com.elletra.mc8x9.helpers;

import com.elletra.mc8x9.interfaces.IBlockPos;

/**
 * A named place a hakkun remembered: its position and facing index (EnumFacing.getIndex()).
 * Kept as a Gson list in the tile entity's "marks" tag.
 */
public class Mark {
    private final String name;
    private final BlockPos pos;
    private final int facing;

    public Mark(String name, int x, int y, int z, int facing) {
        this.name = name;
        this.pos = new BlockPos(x, y, z);
        this.facing = facing;
    }

    public String getName() {
        return name;
    }

    public IBlockPos getPos() {
        return pos;
    }

    public int getFacing() {
        return facing;
    }
}
