/*
 * Stand-in for Minecraft 1.12.2's WorldSavedData (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 */
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData {
    /** mapName: the name the data is saved under. */
    public final String field_76190_i;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.field_76190_i = name;
    }

    /** readFromNBT */
    public abstract void func_76184_a(NBTTagCompound nbt);

    /** writeToNBT */
    public abstract NBTTagCompound func_189551_b(NBTTagCompound compound);

    /** setDirty */
    public void func_76186_a(boolean isDirty) {
        this.dirty = isDirty;
    }

    /** isDirty */
    public boolean func_76188_b() {
        return dirty;
    }
}
