/*
 * Defines a creature entity: the constructor passes 1.0F and 0.75F to func_70105_a, func_184651_r
 * rebuilds both task lists from scratch, and attribute setup fixes two base values. func_70104_M
 * and func_70047_e return constants.
 */
package com.elletra.mc8x9.entities;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityMenchan extends EntityCreature {

    public EntityMenchan(World worldIn) {
        super(worldIn);
        func_70105_a(1.0F, 0.75F);
    }

    @Override
    public boolean func_70104_M() {
        return false;
    }

    @Override
    protected void func_184651_r() {
        // Clears first so that field_70714_bg ends with exactly the four tasks below and
        // field_70715_bh stays empty, whatever either held before.
        clearAITasks();
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(2, new EntityAIWander(this, 1.0D));
        this.field_70714_bg.func_75776_a(3, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
        this.field_70714_bg.func_75776_a(4, new EntityAILookIdle(this));
    }

    protected void clearAITasks() {
        this.field_70714_bg.field_75782_a.clear();
        this.field_70715_bh.field_75782_a.clear();
    }

    @Override
    public float func_70047_e() {
        return 0.5F;
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        // super runs first; then the base values 8.0 and about 0.23 are set on two
        // SharedMonsterAttributes entries.
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(8.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.23000000417232513D);
    }
}
