package com.elletra.mc8x9.interfaces;

import java.util.UUID;

/**
 * Entity contract covering naming, a UUID identity, ground and water checks, killing and adding
 * velocity.
 */
public interface IEntity
{
    boolean isDead();

    String getName();

    String getCustomNameTag();

    void setCustomNameTag(String name);

    UUID getUniqueId();

    boolean onGround();

    boolean isInWater();

    void kill();

    void addVelocity(double x, double y, double z);
}
