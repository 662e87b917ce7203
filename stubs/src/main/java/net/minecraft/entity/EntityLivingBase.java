/*
 * Stand-in for Minecraft 1.12.2's EntityLivingBase (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 *
 * Attributes (registered in applyEntityAttributes, called by the constructor), health taken by attacks (dead at 0),
 * head and body yaw.
 */
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

public abstract class EntityLivingBase extends Entity {
    /** renderYawOffset: the body's yaw */
    public float field_70761_aq;
    /** rotationYawHead, prevRotationYawHead */
    public float field_70759_as;
    public float field_70758_at;
    /** isJumping */
    protected boolean field_70703_bu;

    private final Map<IAttribute, IAttributeInstance> attributes = new HashMap<>();
    private float health;

    public EntityLivingBase(World worldIn) {
        super(worldIn);
        func_110147_ax();
        func_70606_j(Float.MAX_VALUE);
    }

    /** applyEntityAttributes: registers the attributes this kind of entity has. */
    protected void func_110147_ax() {
        registerAttribute(SharedMonsterAttributes.field_111267_a);
        registerAttribute(SharedMonsterAttributes.field_111263_d);
    }

    private void registerAttribute(IAttribute attribute) {
        attributes.put(attribute, new ModifiableAttributeInstance(attribute));
    }

    /** getEntityAttribute */
    public IAttributeInstance func_110148_a(IAttribute attribute) {
        return attributes.get(attribute);
    }

    /** setHealth: at most the maximum health. */
    public void func_70606_j(float healthIn) {
        this.health = Math.min(healthIn, (float) func_110148_a(SharedMonsterAttributes.field_111267_a).func_111126_e());
    }

    /**
     * attackEntityFrom: health goes down by amount (unless Forge's LivingDamageEvent is canceled); at 0 the entity
     * dies (unless LivingDeathEvent is canceled) and drops what it drops (LivingDropsEvent: nothing here).
     */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70128_L || amount <= 0.0F || MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(this, source, amount))) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        if (health <= 0.0F && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this));
            func_70106_y();
        }
        return true;
    }

    /** setJumping: kept; this stand-in does not move entities by physics. */
    public void func_70637_d(boolean jumping) {
        this.field_70703_bu = jumping;
    }

    @Override
    public float func_70079_am() {
        return field_70759_as;
    }

    @Override
    public void func_70034_d(float yawHead) {
        this.field_70759_as = yawHead;
    }

    @Override
    public void func_181013_g(float offset) {
        this.field_70761_aq = offset;
    }

    @Override
    public boolean func_70104_M() {
        return !field_70128_L;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        this.field_70758_at = field_70759_as;
    }
}
