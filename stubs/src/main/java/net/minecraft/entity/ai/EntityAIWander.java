/*
 * Stand-in for Minecraft 1.12.2's EntityAIWander (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 * Now and then (one tick in 120 on average) the creature walks to a random spot up to 10 blocks away.
 */
package net.minecraft.entity.ai;

import java.util.Random;
import net.minecraft.entity.EntityCreature;

public class EntityAIWander extends EntityAIBase {
    private final EntityCreature entity;
    private final double speed;
    private final Random random = new Random();

    public EntityAIWander(EntityCreature creatureIn, double speedIn) {
        this.entity = creatureIn;
        this.speed = speedIn;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        return random.nextInt(120) == 0;
    }

    @Override
    public boolean func_75253_b() {
        return !entity.func_70661_as().func_75500_f();
    }

    @Override
    public void func_75249_e() {
        entity.func_70661_as().func_75492_a(entity.field_70165_t + random.nextInt(21) - 10, entity.field_70163_u,
                entity.field_70161_v + random.nextInt(21) - 10, speed);
    }
}
