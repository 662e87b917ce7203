package com.elletra.mc8x9.interfaces;

import com.elletra.mc8x9.helpers.EnumFacing;

/**
 * Contract for an integer x, y, z position. Every movement method, including add, offset, the
 * compass helpers, up, down and relativeTo, returns an IBlockPos, so calls can be chained.
 */
public interface IBlockPos {
    int getX();

    int getY();

    int getZ();

    IBlockPos add(int x, int y, int z);

    IBlockPos offset(EnumFacing direction, int n);

    IBlockPos offsetRelative(IBlockPos pos, EnumFacing direction);

    IBlockPos east();

    IBlockPos south();

    IBlockPos north();

    IBlockPos west();

    IBlockPos up();

    IBlockPos down();

    IBlockPos relativeTo(IBlockPos pos, EnumFacing direction);

    double distanceSq(IBlockPos pos);
}
