/*
 * Stand-in for Minecraft 1.12.2's PathNavigateGround (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 *
 * Walks on the ground: a step may climb one block or go down any number of blocks onto the next block that blocks
 * movement; it is blocked where the body (two blocks high) would stand in a block that blocks movement.
 */
package net.minecraft.pathfinding;

import javax.annotation.Nullable;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class PathNavigateGround extends PathNavigate {
    public PathNavigateGround(EntityLiving entitylivingIn, World worldIn) {
        super(entitylivingIn, worldIn);
    }

    @Override
    @Nullable
    protected Double stepHeight(double x, double y, double z) {
        int feet = (int) Math.floor(y);
        for (int up = 0; up <= 1; up++) {
            if (isFree(x, feet + up, z)) {
                int ground = feet + up;
                while (ground > 0 && !isSolid(x, ground - 1, z)) {
                    ground--;
                }
                return (double) ground;
            }
        }
        return null;
    }

    private boolean isFree(double x, int y, double z) {
        return !isSolid(x, y, z) && !isSolid(x, y + 1, z);
    }

    private boolean isSolid(double x, int y, double z) {
        return world.func_180495_p(new BlockPos(x, y, z)).func_185904_a().func_76230_c();
    }
}
