/*
 * Supplies builders that, given an entity control, create a game AI task for its entity and wrap
 * it in an EntityAITaskAdapter. Each builder unwraps the entity through EntityAdapter and casts
 * it, so a ClassCastException follows if the entity is of another type.
 */
package com.elletra.mc8x9.manipulators.ai;

import com.elletra.mc8x9.manipulators.adapters.EntityAITaskAdapter;
import com.elletra.mc8x9.manipulators.adapters.EntityAdapter;
import com.elletra.mc8x9.manipulators.ai.tasks.EntityAIFollowEntity;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIWander;

public class EntityAITaskBuilderFactory implements IEntityAITaskBuilderFactory {
    public IEntityAITaskBuilder Attack() {
        return entityControl -> new EntityAITaskAdapter(new EntityAIAttackMelee((EntityCreature) ((EntityAdapter) entityControl.getEntity()).value, 1.0, true));
    }

    public IEntityAITaskBuilder Follow() {
        // Follow needs only an EntityLiving, while Attack and Wander need an EntityCreature;
        // Follow also receives the control itself.
        return entityControl -> new EntityAITaskAdapter(new EntityAIFollowEntity((EntityLiving) ((EntityAdapter) entityControl.getEntity()).value, 2.0, 3.0F, 20.0F, entityControl));
    }

    public IEntityAITaskBuilder Wander() {
        return entityControl -> new EntityAITaskAdapter(new EntityAIWander((EntityCreature) ((EntityAdapter) entityControl.getEntity()).value, 1.0));
    }
}
