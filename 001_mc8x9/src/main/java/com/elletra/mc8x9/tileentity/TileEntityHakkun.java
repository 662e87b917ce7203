/*
 * Block entity for the hakkun that drives a Forge animation state machine loaded from
 * asms/block/hakkun2.json and exposes it through the animation capability. runAnimation starts a
 * named state and records its start time and duration. On each tick where
 * field_145850_b.field_72995_K holds, func_73660_a advances the cycle variable and drops back to
 * WAITING once progress passes 1. updateLocation queues previous coordinates, which func_189517_E_
 * emits once and func_145839_a reads into currentX/Y/Z. The class also supplies the display name
 * and the named-hakkun tag written by writeToNBTbyShell.
 */
package com.elletra.mc8x9.tileentity;

import com.google.common.collect.ImmutableMap;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.init.Blocks;
import com.elletra.mc8x9.util.TextUtil;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.client.model.animation.Animation;
import net.minecraftforge.common.animation.Event;
import net.minecraftforge.common.animation.TimeValues;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.model.animation.CapabilityAnimation;
import net.minecraftforge.common.model.animation.IAnimationStateMachine;

public class TileEntityHakkun extends TileEntityManipulable {
	
    /**
     * Rendering position and rotation start at Float.MIN_VALUE and stay there until the setters,
     * or prevX/prevY/prevZ read in func_145839_a, replace them.
     */
    private float currentRotation = Float.MIN_VALUE;
    private float currentX = Float.MIN_VALUE;
    private float currentY = Float.MIN_VALUE;
    private float currentZ = Float.MIN_VALUE;
    /**
     * Set by updateLocation and cleared by func_189517_E_, so the queued prev coordinates go into
     * the next tag built and into no later one.
     */
    private boolean updateLocation = false;
    private int prevX;
    private int prevY;
    private int prevZ;

    public float getCurrentRotation()
    {
        return this.currentRotation;
    }

    public void setCurrentRotation(float rotation)
    {
        this.currentRotation = rotation;
    }

    public float getCurrentX()
    {
        return this.currentX;
    }

    public float getCurrentY()
    {
        return this.currentY;
    }

    public float getCurrentZ()
    {
        return this.currentZ;
    }

    public void setCurrentX(float position)
    {
        this.currentX = position;
    }

    public void setCurrentY(float position)
    {
        this.currentY = position;
    }

    public void setCurrentZ(float position)
    {
        this.currentZ = position;
    }

    public HakkunAnimation getCurrentAnimation() {
        return this.currentAnimation;
    }

    public float getAnimationProgress() {
        return this.animationProgress;
    }

    public boolean shouldRenderInPass(int pass) {
        return pass == 0 || pass == 1;
    }

    public static enum HakkunAnimation {
        WAITING,
        WALK,
        TURN,
        DIG,
        ATTACK_LEFT,
        ATTACK_RIGHT,
        USE_LEFT,
        USE_RIGHT,
        PLACE,
        PUT,
        TAKE;
    }

    /**
     * Maps each of the eleven HakkunAnimation constants to the state name passed to
     * asm.transition. Every constant is present, so a lookup by any non-null constant finds an
     * entry.
     */
    private ImmutableMap<HakkunAnimation, String> animations = new ImmutableMap.Builder()
            .put(HakkunAnimation.WAITING, "waiting")
            .put(HakkunAnimation.WALK, "walk")
            .put(HakkunAnimation.TURN, "turn")
            .put(HakkunAnimation.DIG, "dig")
            .put(HakkunAnimation.ATTACK_LEFT, "attackLeft")
            .put(HakkunAnimation.ATTACK_RIGHT, "attackRight")
            .put(HakkunAnimation.USE_LEFT, "useLeft")
            .put(HakkunAnimation.USE_RIGHT, "useRight")
            .put(HakkunAnimation.PLACE, "place")
            .put(HakkunAnimation.PUT, "put")
            .put(HakkunAnimation.TAKE, "take").build();
    private final IAnimationStateMachine asm;
    /**
     * These three variables are bound into the state machine as start_time, duration and cycle,
     * and setting them is how this class feeds timing to the animation.
     */
    private final TimeValues.VariableValue animationStartTimeVar = new TimeValues.VariableValue(Float.NEGATIVE_INFINITY);
    private final TimeValues.VariableValue animationDurationVar = new TimeValues.VariableValue(0.5f);
    private final TimeValues.VariableValue animationCycleVar = new TimeValues.VariableValue(0);
    private HakkunAnimation currentAnimation = HakkunAnimation.WAITING;
    private float animationStartTime = 0;
    private float animationDuration = 1;
    private float animationProgress = 0;

    public TileEntityHakkun() {
        super();

        this.asm = Main.proxy.load(new ResourceLocation("mc8x9", "asms/block/hakkun2.json"),
                ImmutableMap.of("start_time", animationStartTimeVar, "duration", animationDurationVar, "cycle", animationCycleVar));
    }

    private int animTickCounter = 0;
    @Override
    public void func_73660_a() {
        super.func_73660_a();

        if(this.field_145850_b.field_72995_K) {
            // cycle counter runs from 0 to 19
            animTickCounter++;
            if (animTickCounter == 20)
                animTickCounter = 0;
            // The cycle value is counter/20, running 0, 0.05 up to 0.95. For example, counter 19
            // gives 0.95, and the next tick wraps it to 0.
            animationCycleVar.setValue((float)animTickCounter/20);

            float time = Animation.getWorldTime(this.func_145831_w(), Animation.getPartialTickTime());
            // Progress is elapsed world time divided by duration. With start 100 and duration 0.8,
            // time 100.4 gives 0.5 and time 100.9 gives 1.125, which triggers the reset.
            this.animationProgress = (time - this.animationStartTime) / this.animationDuration;
            if (this.animationProgress > 1F) {
                // Only the local fields are reset here; the state machine and its bound variables
                // keep their values.
                this.currentAnimation = HakkunAnimation.WAITING;
                this.animationStartTime = 0;
                this.animationDuration = 1;
                this.animationProgress = 0;
            }
        }
    }

    @Override
    public boolean hasCapability(@Nonnull Capability<?> capability, @Nullable EnumFacing side)
    {
        // Answers the animation capability itself and defers every other capability to the
        // superclass, in step with getCapability below.
        return capability == CapabilityAnimation.ANIMATION_CAPABILITY || super.hasCapability(capability, side);
    }

    @Nonnull
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getCapability(@Nonnull Capability<T> capability, @Nullable EnumFacing side)
    {
        // The capability instance handed out is asm, the same state machine that runAnimation
        // transitions.
        if(capability == CapabilityAnimation.ANIMATION_CAPABILITY){
            return (T) CapabilityAnimation.ANIMATION_CAPABILITY.cast(this.asm);
        }else {
            return super.getCapability(capability, side);
        }
    }

    public void handleEvents(float time, Iterable<Event> pastEvents)
    {
        if (pastEvents.iterator().hasNext()) {
        }
    }

    public boolean hasFastRenderer()
    {
        return true;
    }

    /**
     * Reverse lookup from state name to constant, so "attackLeft" gives ATTACK_LEFT. Names are
     * unique, so at most one entry matches, and an unknown name gives null.
     */
    public TileEntityHakkun.HakkunAnimation getAnimation(String name) {
        return this.animations.entrySet().parallelStream()
        		.filter(e -> e.getValue().equals(name))
                .map(e -> e.getKey())
                .findFirst().orElse(null);
    }

    public void runAnimation(TileEntityHakkun.HakkunAnimation animation) {
        // A new animation starts only when asm exists and its current state is "waiting". Calls
        // made while another state is running are dropped.
        if(this.asm != null && this.asm.currentState().equals("waiting")) {
            // ImmutableMap.containsKey returns false for null, so a null animation falls into this
            // empty branch and is ignored.
            if (!this.animations.containsKey(animation)) {
            } else {
                float time = Animation.getWorldTime(this.func_145831_w(), Animation.getPartialTickTime());
                this.currentAnimation = animation;
                this.animationStartTime = time;
                this.animationStartTimeVar.setValue(this.animationStartTime);
                // Duration scales with ModConfig.speed: speed 20 gives 0.8*20/20 = 0.8, and speed
                // 10 gives 0.4.
                this.animationDuration = 0.8f*ModConfig.speed/20f;
                this.animationDurationVar.setValue(this.animationDuration);
                // The transition target is the mapped state name, for example WALK goes to "walk".
                // The start and duration variables are set first so the new state reads the fresh
                // values.
                this.asm.transition(this.animations.get(animation));
            }
        }
    }
    
    @Override
    public NBTTagCompound func_189517_E_() {
        NBTTagCompound compound = super.func_189517_E_();
        // The prev coordinates are written only after updateLocation. Clearing the flag keeps
        // later tags from repeating them until the next move.
        if(updateLocation)
        {
            compound.func_74768_a("prevX", prevX);
            compound.func_74768_a("prevY", prevY);
            compound.func_74768_a("prevZ", prevZ);
            updateLocation = false;
        }
        return compound;
    }
    
    public void updateLocation(int prevX, int prevY, int prevZ)
    {
    	updateLocation = true;
    	this.prevX = prevX;
    	this.prevY = prevY;
    	this.prevZ = prevZ;
        // The func_70296_d and func_175685_c calls run only when getLightLevel() is above zero; at
        // level 0 only the stored fields change.
        if(getLightLevel() > 0) {
            func_70296_d();
            func_145831_w().func_175685_c(field_174879_c, Blocks.HAKKUN, true);
        }
    }
    
    @Override
    public String getCustomName() {
        // Falls back to the translated wild-hakkun name whenever customName is null, which is
        // exactly the case isWildHakkun reports.
        return customName!=null?customName:TextUtil.translateToLocal("tile.mc8x9:wildhakkun.name");
    }
    

	public boolean isWildHakkun() {
		return customName == null;
	}

	@Nullable
    public ITextComponent func_145748_c_() {
		// In creative mode the name is prefixed with the §e formatting code.
		return new TextComponentString(isCreativeMode?"§e"+getCustomName():getCustomName());
    }

    @Override
    public void func_145839_a(NBTTagCompound compound)
    {
        super.func_145839_a(compound);
        // Each key is applied only when present, so a tag without prev coordinates leaves that
        // axis of the current position unchanged.
        if (compound.func_74764_b("prevX")) {
            currentX = compound.func_74762_e("prevX");
        }
        if (compound.func_74764_b("prevY")) {
            currentY = compound.func_74762_e("prevY");
        }
        if (compound.func_74764_b("prevZ")) {
            currentZ = compound.func_74762_e("prevZ");
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound)
    {
        // Adds nothing of its own. Prev coordinates travel only through func_189517_E_, and name
        // and colour only through writeToNBTbyShell.
        super.func_189515_b(compound);
        return compound;
    }

    /**
     * Writes the name under "HankkunName" and the colour under "hakkunColor", but only for a named
     * hakkun. For a wild one the argument is returned unchanged, which may be null, and a null
     * compound is replaced only when something is written.
     */
    public NBTTagCompound writeToNBTbyShell(NBTTagCompound compound)
    {
    	if(this.customName != null) {
            if(compound == null) {
                compound = new NBTTagCompound();
            }
            compound.func_74778_a("HankkunName", this.customName);
            compound.func_74768_a("hakkunColor", hakkunColor.func_176765_a());
    	}
        return compound;
    }
}
