/*
 * Keeps per-player flags in one saved compound per world, under "PlayerDatabase", with one child
 * compound per player keyed by the UUID string. getState wraps a player's compound in a
 * PlayerState whose setters change the teacher and kit flags. setState then puts the compound back
 * and marks the data for saving, so a caller must get, change and then set for a change to be
 * kept.
 */
package com.elletra.mc8x9.database;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

public class PlayerStorage extends WorldSavedData {
    private static final String DATA_NAME = "mc8x9_PlayerData";
    NBTTagCompound data;

    public PlayerStorage() {
        super(DATA_NAME);
        data = new NBTTagCompound();
    }
    public PlayerStorage(String name) {
        super(DATA_NAME);
    }

    public static PlayerStorage get(World world) {
        MapStorage storage = world.getPerWorldStorage();
        PlayerStorage instance = (PlayerStorage) storage.func_75742_a(PlayerStorage.class, DATA_NAME);
        if (instance == null) {
            instance = new PlayerStorage();
            storage.func_75745_a(DATA_NAME, instance);
        }
        return instance;
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt ) {
        data = nbt.func_74775_l("PlayerDatabase");
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        if(nbt == null) {
            nbt = new NBTTagCompound();
        }
        // Save the data into the compound
        nbt.func_74782_a("PlayerDatabase", data);
        return nbt;
    }

    /**
     * For a player with no entry, the compound is not yet part of data; only setState adds it.
     */
    public PlayerState getState(UUID uuid) {
        NBTTagCompound nbt = data.func_74775_l(uuid.toString());
        if (nbt == null) {
            nbt = new NBTTagCompound();
            data.func_74782_a(uuid.toString(), nbt);
        }
        return new PlayerState(uuid, nbt);
    }

    public void setState(PlayerState state) {
        data.func_74782_a(state.uuid.toString(), state.nbt);
        func_76186_a(true);
    }


    public static class PlayerState {

        private NBTTagCompound nbt;
        private UUID uuid;

        public PlayerState(UUID uudi, NBTTagCompound nbt) {
            this.uuid = uudi;
            this.nbt = nbt;
        }

        public boolean isTeacher() {
            // A missing flag reads as false, so a new player is not a teacher.
            return nbt.func_74767_n("teacher");
        }

        public void setTeacher(boolean b) {
            nbt.func_74757_a("teacher", b);
        }

        public boolean hasKit() {
            return nbt.func_74767_n("kit");
        }

        /**
         * This class only ever sets the kit flag to true.
         */
        public void setKit() {
            nbt.func_74757_a("kit", true);
        }
    }
}
