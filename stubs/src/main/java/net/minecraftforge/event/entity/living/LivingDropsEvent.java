/*
 * Stand-in for Forge 1.12.2's LivingDropsEvent (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 * The stand-in's entities drop nothing when they die, so a canceled one changes nothing.
 */
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;

/** The dying entity is about to drop what it drops; canceled, it drops nothing. */
public class LivingDropsEvent extends LivingEvent {
    public LivingDropsEvent(EntityLivingBase entity) {
        super(entity);
    }
}
