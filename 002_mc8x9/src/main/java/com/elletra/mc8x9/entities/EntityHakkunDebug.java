/*
 * A living entity with a fixed 1.0 by 0.6 size and a 0.3 eye value. setPositionAndFacing places it
 * against a block face and turns it to match that face, using toYawAngle and toPitchAngle to turn
 * a facing into angles. func_174791_d builds a new Vec3d from the three coordinate fields on every
 * call.
 */
package com.elletra.mc8x9.entities;

import net.minecraft.entity.EntityLiving;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class EntityHakkunDebug extends EntityLiving {
    public EntityHakkunDebug(World worldIn) {
        super(worldIn);
        this.func_70105_a(1.0f, 0.6f);
    }


    @Override
    public float func_70047_e() {
        return 0.3f;
    }

    @Override
    public Vec3d func_174791_d() {
        return new Vec3d(field_70165_t, field_70163_u, field_70161_v);
    }

    /**
     * Horizontal faces centre the entity on the block: pos (4, 10, 7) with EAST gives (4.5, 10,
     * 7.5), 270 from toYawAngle and 15 in field_70125_A. UP and DOWN keep the corner x and z and
     * add facing.func_96559_d() times 0.5 to y.
     */
    public void setPositionAndFacing(BlockPos pos, EnumFacing facing) {
        if (facing == EnumFacing.UP || facing == EnumFacing.DOWN) {
            this.func_70107_b(pos.func_177958_n(), pos.func_177956_o() + facing.func_96559_d() * 0.5D, pos.func_177952_p());
        } else {
            this.func_70107_b(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D);
        }

        if (facing.func_176740_k() != EnumFacing.Axis.Y) {
            this.field_70177_z = this.toYawAngle(facing);
            this.field_70125_A = 15f;
        } else {
            this.field_70177_z = this.toYawAngle(facing.func_176734_d());
            this.field_70125_A = this.toPitchAngle(facing);
        }

        // Copies the new angles into the companion fields so none of them keeps a value from
        // before the call.
        this.field_70127_C = this.field_70125_A;
        this.field_70126_B = this.field_70177_z;
        this.field_70759_as = this.field_70177_z;
        this.field_70758_at = this.field_70759_as;
    }

    private float toYawAngle(EnumFacing dir) {
        if (dir == EnumFacing.NORTH) return 180.0f;
        else if (dir == EnumFacing.SOUTH) return 0.0f;
        else if (dir == EnumFacing.WEST) return 90.0f;
        else if (dir == EnumFacing.EAST) return 270.0f;
        else return 0.0f;
    }

    private float toPitchAngle(EnumFacing dir) {
        if (dir == EnumFacing.DOWN) return 90.0f;
        else if (dir == EnumFacing.UP) return 270.0f;
        else return 0.0f;
    }
}
