/*
 * Stand-in for Minecraft 1.12.2's DamageSource (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

/** What hurt an entity, by its type name. */
public class DamageSource {
    private final String damageType;

    public DamageSource(String damageType) {
        this.damageType = damageType;
    }
}
