package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.manipulators.ai.IEntityAITask;
import com.elletra.mc8x9.manipulators.ai.IEntityControl;

import net.minecraft.entity.ai.EntityAIBase;

/**
 * getType is the simple name of the wrapped task's runtime class. An anonymous class therefore
 * gives an empty string.
 */
public class EntityAITaskAdapter implements IEntityAITask {

    public EntityAIBase value;

    public EntityAITaskAdapter(EntityAIBase value) {
        this.value = value;
    }

    @Override
    public String getType() {
        return this.value.getClass().getSimpleName();
    }


    /**
     * The wrapped task is already built for its entity, so the adapter itself is what gets added.
     */
    @Override
    public IEntityAITask prepareTask(IEntityControl entity) {
        return this;
    }
}
