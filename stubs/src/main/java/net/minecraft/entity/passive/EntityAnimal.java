/*
 * Stand-in for Minecraft 1.12.2's EntityAnimal (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 */
package net.minecraft.entity.passive;

import javax.annotation.Nullable;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public abstract class EntityAnimal extends EntityCreature {
    private int inLove;

    public EntityAnimal(World worldIn) {
        super(worldIn);
    }

    /** setInLove: for 600 ticks (this stand-in breeds no animals). */
    public void func_146082_f(@Nullable EntityPlayer player) {
        this.inLove = 600;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (inLove > 0) {
            inLove--;
        }
    }
}
