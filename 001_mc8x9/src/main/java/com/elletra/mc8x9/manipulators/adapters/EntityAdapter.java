/*
 * Exposes a Minecraft Entity through IEntity by forwarding each query and action straight to the
 * wrapped entity, reading it on every call rather than caching values.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.interfaces.IEntity;

import java.util.UUID;

import net.minecraft.entity.Entity;

/**
 * Provides necessary work with entities.
 */
public class EntityAdapter implements IEntity {
    /**
     * Public and mutable; reassigning it retargets all later calls of this adapter.
     */
    public Entity value;

    public EntityAdapter(Entity value) {
        this.value = value;
    }

    @Override
    public boolean isDead() {
        return this.value.field_70128_L;
    }


    @Override
    public String getName() {
        return this.value.func_70005_c_();
    }

    @Override
    public String getCustomNameTag() {
        return this.value.func_95999_t();
    }

    @Override
    public void setCustomNameTag(String tag) {
        this.value.func_96094_a(tag);
    }


    @Override
    public UUID getUniqueId() {
        return this.value.func_110124_au();
    }

    @Override
    public boolean onGround() {
        return this.value.field_70122_E;
    }

    @Override
    public boolean isInWater() {
        return this.value.func_70090_H();
    }

    @Override
    public void kill() {
        this.value.func_70106_y();
    }

    @Override
    public void addVelocity(double x, double y, double z) {
        this.value.func_70024_g(x, y, z);
    }
}
