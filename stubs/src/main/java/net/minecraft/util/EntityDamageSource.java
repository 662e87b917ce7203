/*
 * Stand-in for Minecraft 1.12.2's EntityDamageSource (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

import net.minecraft.entity.Entity;

/** Damage done by an entity. */
public class EntityDamageSource extends DamageSource {
    protected final Entity source;

    public EntityDamageSource(String damageType, Entity source) {
        super(damageType);
        this.source = source;
    }

    @Override
    public Entity func_76346_g() {
        return source;
    }
}
