/*
 * Stand-in for Minecraft 1.12.2's RayTraceResult (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

/** What a ray hit: a block, with its position. */
public class RayTraceResult {
    /** typeOfHit */
    public RayTraceResult.Type field_72313_a;
    private final BlockPos blockPos;

    /** A block hit at hitVec, entered by the face side. */
    public RayTraceResult(Vec3d hitVec, EnumFacing side, BlockPos pos) {
        this.field_72313_a = RayTraceResult.Type.BLOCK;
        this.blockPos = pos;
    }

    /** getBlockPos() */
    public BlockPos func_178782_a() {
        return blockPos;
    }

    public enum Type {
        BLOCK
    }
}
