/*
 * Stand-in for Minecraft 1.12.2's PathNavigate (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 *
 * No path finding: the navigator keeps a target point (or entity) and each tick moves the entity straight towards it
 * by its movement speed times the speed asked for, turning it to face the way it goes; subclasses decide the height
 * of each step. It stops when the target is reached or the way is blocked.
 */
package net.minecraft.pathfinding;

import javax.annotation.Nullable;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public abstract class PathNavigate {
    protected final EntityLiving entity;
    protected final World world;
    private Vec3d target;
    private Entity targetEntity;
    private double speed;

    public PathNavigate(EntityLiving entityIn, World worldIn) {
        this.entity = entityIn;
        this.world = worldIn;
    }

    /** tryMoveToXYZ */
    public boolean func_75492_a(double x, double y, double z, double speedIn) {
        this.target = new Vec3d(x, y, z);
        this.targetEntity = null;
        this.speed = speedIn;
        return true;
    }

    /** tryMoveToEntityLiving: follows the entity while it moves. */
    public boolean func_75497_a(Entity entityIn, double speedIn) {
        this.target = null;
        this.targetEntity = entityIn;
        this.speed = speedIn;
        return true;
    }

    /** clearPath */
    public void func_75499_g() {
        this.target = null;
        this.targetEntity = null;
    }

    /** noPath */
    public boolean func_75500_f() {
        return target == null && targetEntity == null;
    }

    /**
     * The height the entity may stand at after a horizontal step to x, z from height y, or null when it cannot go
     * there.
     */
    @Nullable
    protected abstract Double stepHeight(double x, double y, double z);

    /** One tick of movement (called by EntityLiving.onUpdate). */
    public void onUpdateNavigation() {
        if (func_75500_f()) {
            return;
        }
        Vec3d goal = targetEntity != null ? targetEntity.func_174791_d() : target;
        if (targetEntity != null && targetEntity.field_70128_L) {
            func_75499_g();
            return;
        }
        double dx = goal.field_72450_a - entity.field_70165_t;
        double dz = goal.field_72449_c - entity.field_70161_v;
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = entity.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e() * speed;
        double reach = targetEntity != null ? 1.5D : 0.5D;
        if (distance <= reach) {
            if (targetEntity == null) {
                func_75499_g();
            }
            return;
        }
        double move = Math.min(step, distance - reach / 2.0D);
        double x = entity.field_70165_t + dx / distance * move;
        double z = entity.field_70161_v + dz / distance * move;
        Double y = stepHeight(x, entity.field_70163_u, z);
        if (y == null) {
            func_75499_g();
            return;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        entity.func_70080_a(x, y, z, yaw, entity.field_70125_A);
        entity.func_70034_d(yaw);
        entity.func_181013_g(yaw);
    }
}
