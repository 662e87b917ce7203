/*
 * Stand-in for Minecraft 1.12.2's EntityAIWatchClosest (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 * The entity turns its head towards the closest entity of the given kind within the given distance.
 */
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

public class EntityAIWatchClosest extends EntityAIBase {
    private final EntityLiving entity;
    private final Class<? extends Entity> watchedClass;
    private final float maxDistance;
    private Entity closestEntity;

    public EntityAIWatchClosest(EntityLiving entityIn, Class<? extends Entity> watchTargetClass, float maxDistanceIn) {
        this.entity = entityIn;
        this.watchedClass = watchTargetClass;
        this.maxDistance = maxDistanceIn;
        func_75248_a(2);
    }

    @Override
    public boolean func_75250_a() {
        closestEntity = null;
        double best = maxDistance * maxDistance;
        for (Entity other : entity.field_70170_p.field_72996_f) {
            if (other != entity && !other.field_70128_L && watchedClass.isInstance(other) && entity.func_70068_e(other) <= best) {
                best = entity.func_70068_e(other);
                closestEntity = other;
            }
        }
        return closestEntity != null;
    }

    @Override
    public void func_75246_d() {
        entity.func_70671_ap().func_75651_a(closestEntity, 10.0F, entity.func_70646_bf());
    }
}
