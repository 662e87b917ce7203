/*
 * Stand-in for Minecraft 1.12.2's EntityLookHelper (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 */
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

public class EntityLookHelper {
    private final EntityLiving entity;

    public EntityLookHelper(EntityLiving entitylivingIn) {
        this.entity = entitylivingIn;
    }

    /**
     * setLookPositionWithEntity: turns the head (and pitch) towards the other entity's eyes, at once (the turning
     * speed limits are not kept).
     */
    public void func_75651_a(Entity entityIn, float deltaYaw, float deltaPitch) {
        double dx = entityIn.field_70165_t - entity.field_70165_t;
        double dy = entityIn.field_70163_u + entityIn.func_70047_e() - (entity.field_70163_u + entity.func_70047_e());
        double dz = entityIn.field_70161_v - entity.field_70161_v;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        entity.func_70034_d((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        entity.field_70125_A = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
    }
}
