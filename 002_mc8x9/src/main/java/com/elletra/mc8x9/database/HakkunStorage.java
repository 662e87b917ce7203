package com.elletra.mc8x9.database;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;

/**
 * A key/value string storage seen by scripts as localStorage (one per player, kept in the world's
 * HakkunWorldSavedData) and sessionStorage (one per hakkun, in memory only, without saved data).
 * It offers what web storage offers: length, key(n), getItem, setItem, removeItem and clear.
 * Changes go straight into the compound and mark the saved data dirty.
 */
public class HakkunStorage {
    private final String url;
    private final NBTTagCompound data;
    private final HakkunWorldSavedData savedData;

    public HakkunStorage(String url, NBTTagCompound data, HakkunWorldSavedData savedData) {
        this.url = url;
        this.data = data;
        this.savedData = savedData;
    }

    /**
     * The key of a storage area in HakkunWorldSavedData.
     */
    public static String url(UUID id) {
        return id.toString();
    }

    public String getUrl() {
        return url;
    }

    private List<String> keys() {
        return new ArrayList<>(data.func_150296_c());
    }

    /**
     * Read by scripts as localStorage.length.
     */
    public int getLength() {
        return data.func_150296_c().size();
    }

    /**
     * The n-th key, or null; the order is that of the compound and may change as keys come and go.
     */
    public String key(int n) {
        List<String> keys = keys();
        return n >= 0 && n < keys.size() ? keys.get(n) : null;
    }

    /**
     * Null for a key that was never set.
     */
    public String getItem(String key) {
        return data.func_74764_b(key) ? data.func_74779_i(key) : null;
    }

    public void setItem(String key, String value) {
        data.func_74778_a(key, String.valueOf(value));
        changed();
    }

    public void removeItem(String key) {
        if (data.func_74764_b(key)) {
            data.func_82580_o(key);
            changed();
        }
    }

    public void clear() {
        for (String key : keys()) {
            data.func_82580_o(key);
        }
        changed();
    }

    private void changed() {
        if (savedData != null) {
            savedData.func_76186_a(true);
        }
    }
}
