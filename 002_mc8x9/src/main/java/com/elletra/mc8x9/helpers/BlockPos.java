package com.elletra.mc8x9.helpers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elletra.mc8x9.interfaces.IBlockPos;

/**
 * An immutable block position, written by Gson and Jackson as {x, y, z}.
 *
 * Relative positions are read in the frame of something at an origin facing a horizontal
 * direction: x to its right (facing.rotateY()), y up, z ahead. offsetRelative turns such a
 * position into a world position, relativeTo turns a world position back.
 */
public class BlockPos implements IBlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(@JsonProperty("x") int x, @JsonProperty("y") int y, @JsonProperty("z") int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos(IBlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * The block that contains the point: each coordinate is rounded down, so -0.5 gives -1.
     */
    public BlockPos(Vec3d vec) {
        this((int) Math.floor(vec.getX()), (int) Math.floor(vec.getY()), (int) Math.floor(vec.getZ()));
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public BlockPos add(int x, int y, int z) {
        return new BlockPos(this.x + x, this.y + y, this.z + z);
    }

    @Override
    public BlockPos offset(EnumFacing direction, int n) {
        return add(direction.getFrontOffsetX() * n, direction.getFrontOffsetY() * n, direction.getFrontOffsetZ() * n);
    }

    /**
     * The world position of pos, read relative to this position and the direction.
     */
    @Override
    public BlockPos offsetRelative(IBlockPos pos, EnumFacing direction) {
        EnumFacing right = direction.rotateY();
        return add(
                right.getFrontOffsetX() * pos.getX() + direction.getFrontOffsetX() * pos.getZ(),
                pos.getY(),
                right.getFrontOffsetZ() * pos.getX() + direction.getFrontOffsetZ() * pos.getZ());
    }

    @Override
    public BlockPos east() {
        return add(1, 0, 0);
    }

    @Override
    public BlockPos south() {
        return add(0, 0, 1);
    }

    @Override
    public BlockPos north() {
        return add(0, 0, -1);
    }

    @Override
    public BlockPos west() {
        return add(-1, 0, 0);
    }

    @Override
    public BlockPos up() {
        return add(0, 1, 0);
    }

    @Override
    public BlockPos down() {
        return add(0, -1, 0);
    }

    /**
     * This world position read relative to pos and the direction: the inverse of
     * pos.offsetRelative.
     */
    @Override
    public BlockPos relativeTo(IBlockPos pos, EnumFacing direction) {
        EnumFacing right = direction.rotateY();
        int dx = x - pos.getX();
        int dy = y - pos.getY();
        int dz = z - pos.getZ();
        return new BlockPos(
                dx * right.getFrontOffsetX() + dz * right.getFrontOffsetZ(),
                dy,
                dx * direction.getFrontOffsetX() + dz * direction.getFrontOffsetZ());
    }

    @Override
    public double distanceSq(IBlockPos pos) {
        double dx = x - pos.getX();
        double dy = y - pos.getY();
        double dz = z - pos.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BlockPos)) {
            return false;
        }
        BlockPos other = (BlockPos) o;
        return x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }
}
