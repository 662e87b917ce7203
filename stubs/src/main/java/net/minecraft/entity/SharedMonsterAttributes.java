/*
 * Stand-in for Minecraft 1.12.2's SharedMonsterAttributes (README: stand-ins): only the members the mod calls, with
 * plain working behaviour written from the mod's calls.
 */
package net.minecraft.entity;

import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.RangedAttribute;

public class SharedMonsterAttributes {
    /** MAX_HEALTH */
    public static final IAttribute field_111267_a = new RangedAttribute("generic.maxHealth", 20.0D);
    /** MOVEMENT_SPEED: blocks a step of the navigator covers in a tick, at speed 1. */
    public static final IAttribute field_111263_d = new RangedAttribute("generic.movementSpeed", 0.25D);
}
