/*
 * Stand-in for Minecraft 1.12.2's EntityAISwimming (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 * While in a liquid the entity keeps jumping (kept as a flag: the stand-in has no physics).
 */
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

public class EntityAISwimming extends EntityAIBase {
    private final EntityLiving entity;

    public EntityAISwimming(EntityLiving entityIn) {
        this.entity = entityIn;
        func_75248_a(4);
    }

    @Override
    public boolean func_75250_a() {
        return entity.func_70090_H();
    }

    @Override
    public void func_75246_d() {
        entity.func_70637_d(true);
    }

    @Override
    public void func_75251_c() {
        entity.func_70637_d(false);
    }
}
