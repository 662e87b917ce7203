/*
 * Holds a named block position that round-trips through an NBT compound under the keys name, x, y
 * and z. A compound should be checked with validate before it is passed to the NBT constructor,
 * since that constructor reads whatever is there.
 */
package com.elletra.mc8x9.database;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.Vec3i;

public class HakkunHome {
    String name;
    Vec3i pos;

    public HakkunHome(String name, Vec3i pos) {
        this.name = name;
        this.pos = pos;
    }

    public HakkunHome(NBTTagCompound data) {
        this.name = data.func_74779_i("name");
        this.pos = new Vec3i(data.func_74762_e("x"), data.func_74762_e("y"), data.func_74762_e("z"));
    }

    /**
     * True only when all four keys exist; it checks for presence, not tag type.
     */
    public static boolean validate(NBTTagCompound data) {
        if(!data.func_74764_b("name") ) return false;
        if(!data.func_74764_b("x") ) return false;
        if(!data.func_74764_b("y") ) return false;
        if(!data.func_74764_b("z") ) return false;
        return true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Vec3i getPos() {
        return pos;
    }

    public void setPos(Vec3i pos) {
        this.pos = pos;
    }

    public NBTTagCompound getValue() {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("name", name);
        nbt.func_74768_a("x", pos.func_177958_n());
        nbt.func_74768_a("y", pos.func_177956_o());
        nbt.func_74768_a("z", pos.func_177952_p());
        return nbt;
    }
}
