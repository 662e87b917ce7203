/*
 * Stand-in for Minecraft 1.12.2's EntityAILookIdle (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 * Now and then (one tick in 50 on average) the entity turns its head to a random side.
 */
package net.minecraft.entity.ai;

import java.util.Random;
import net.minecraft.entity.EntityLiving;

public class EntityAILookIdle extends EntityAIBase {
    private final EntityLiving entity;
    private final Random random = new Random();

    public EntityAILookIdle(EntityLiving entitylivingIn) {
        this.entity = entitylivingIn;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        return random.nextInt(50) == 0;
    }

    @Override
    public boolean func_75253_b() {
        return false;
    }

    @Override
    public void func_75249_e() {
        entity.func_70034_d(random.nextFloat() * 360.0F - 180.0F);
    }
}
