/*
 * Stand-in for Minecraft 1.12.2's DamageSource (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

import net.minecraft.entity.Entity;

/** What hurt an entity, by its type name. */
public class DamageSource {
    private final String damageType;

    public DamageSource(String damageType) {
        this.damageType = damageType;
    }

    /** getTrueSource: the entity behind the damage; a plain damage source has none. */
    public Entity func_76346_g() {
        return null;
    }

    /** getDamageType */
    public String func_76355_l() {
        return damageType;
    }
}
