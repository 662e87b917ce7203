/*
 * Keeps one saved compound per world that maps each id's storage url to its own compound, written
 * and read under "HakkunStorageList". getHakkunStorage finds or creates the compound for an id and
 * wraps it in a HakkunStorage together with this saved data.
 */
package com.elletra.mc8x9.database;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

public class HakkunWorldSavedData extends WorldSavedData {
    private static final String DATA_NAME = "mc8x9_HakkunData";
    NBTTagCompound data;

    public HakkunWorldSavedData() {
        super(DATA_NAME);
        data = new NBTTagCompound();
    }
    /**
     * Used when the world's storage loads this data from disk; data is then filled by the read
     * method below.
     */
    public HakkunWorldSavedData(String name) {
        super(DATA_NAME);
    }

    private static HakkunWorldSavedData get(World world) {
        MapStorage storage = world.getPerWorldStorage();
        HakkunWorldSavedData instance = (HakkunWorldSavedData) storage.func_75742_a(HakkunWorldSavedData.class, DATA_NAME);
        // The first call for a world registers a new instance under DATA_NAME, so later calls get
        // that same object.
        if (instance == null) {
            instance = new HakkunWorldSavedData();
            storage.func_75745_a(DATA_NAME, instance);
        }
        return instance;
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt ) {
        data = nbt.func_74775_l("HakkunStorageList");
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        if(nbt == null) {
            nbt = new NBTTagCompound();
        }
        // Save the data into the compound
        nbt.func_74782_a("HakkunStorageList", data);
        return nbt;
    }

    public static HakkunStorage getHakkunStorage(World world, UUID hakkunId) {
        String url = HakkunStorage.url(hakkunId);
        HakkunWorldSavedData savedData= HakkunWorldSavedData.get(world);
        NBTTagCompound nbt = savedData.data.func_74775_l(url);
        // func_74775_l answers a missing key with a new compound that is not stored in data.
        if (!savedData.data.func_74764_b(url)) {
            nbt = new NBTTagCompound();
            savedData.data.func_74782_a(url, nbt);
            // Need to flush the data we created.
            savedData.func_76186_a(true);
        }
        // The storage receives the very compound held in data, so its edits land in what this
        // class saves.
        return new HakkunStorage(url, nbt, savedData);
    }

    public static class StorageEvent {
        String key;
        String oldValue;
        String newValue;
        String url;
        HakkunStorage storageArea;
    }
}
