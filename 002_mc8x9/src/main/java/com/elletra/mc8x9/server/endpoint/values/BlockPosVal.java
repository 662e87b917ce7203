package com.elletra.mc8x9.server.endpoint.values;

import com.elletra.mc8x9.interfaces.IBlockPos;

/**
 * Plain x, y, z copy of a position, so Gson writes {x, y, z}.
 */
public class BlockPosVal {
    private final int x;
    private final int y;
    private final int z;

    public BlockPosVal(IBlockPos pos) {
        this.x = pos.getX();
        this.y = pos.getY();
        this.z = pos.getZ();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
