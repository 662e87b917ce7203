/*
 * Stand-in for Minecraft 1.12.2's EntityItem (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. An item stack lying in the world.
 */
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    private final ItemStack item;

    public EntityItem(World worldIn, double x, double y, double z, ItemStack stack) {
        super(worldIn);
        func_70105_a(0.25F, 0.25F);
        func_70107_b(x, y, z);
        this.item = stack;
    }

    /** getItem */
    public ItemStack func_92059_d() {
        return item;
    }
}
