/*
 * Copies a BlockPos's three integer coordinates into x, y and z once, at construction.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import net.minecraft.util.math.BlockPos;

public class MyBlockPos {

    int x;
    int y;
    int z;

    public MyBlockPos(BlockPos pos) {
        this.x = pos.func_177958_n();
        this.y = pos.func_177956_o();
        this.z = pos.func_177952_p();
    }
}
