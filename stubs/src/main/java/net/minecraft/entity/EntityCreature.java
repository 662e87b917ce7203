/*
 * Stand-in for Minecraft 1.12.2's EntityCreature (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 */
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityCreature extends EntityLiving {
    public EntityCreature(World worldIn) {
        super(worldIn);
    }
}
