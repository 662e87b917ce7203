/*
 * Stand-in for Minecraft 1.12.2's EntityAIAttackMelee (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 * The creature walks to its attack target and hits it (damage 1) once every 20 ticks when within 2 blocks.
 */
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

public class EntityAIAttackMelee extends EntityAIBase {
    private final EntityCreature attacker;
    private final double speedTowardsTarget;
    private final boolean longMemory;
    private int attackTick;

    public EntityAIAttackMelee(EntityCreature creature, double speedIn, boolean useLongMemory) {
        this.attacker = creature;
        this.speedTowardsTarget = speedIn;
        this.longMemory = useLongMemory;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase target = attacker.func_70638_az();
        return target != null && !target.field_70128_L;
    }

    /** With a long memory the creature keeps after its target even when it has stopped walking. */
    @Override
    public boolean func_75253_b() {
        return func_75250_a() && (longMemory || !attacker.func_70661_as().func_75500_f());
    }

    @Override
    public void func_75249_e() {
        attacker.func_70661_as().func_75497_a(attacker.func_70638_az(), speedTowardsTarget);
        attackTick = 0;
    }

    @Override
    public void func_75251_c() {
        attacker.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase target = attacker.func_70638_az();
        attacker.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
        attacker.func_70661_as().func_75497_a(target, speedTowardsTarget);
        attackTick = Math.max(attackTick - 1, 0);
        if (attackTick == 0 && attacker.func_70068_e(target) <= 4.0D) {
            attackTick = 20;
            target.func_70097_a(new DamageSource("mob"), 1.0F);
        }
    }
}
