/*
 * Holds world-wide settings in one saved compound per world, under "WorldStateDatabase": game
 * mode, lock, student freeze, and the building, chat, fly, TNT and monster flags, plus saved chunk
 * positions, a numeric key per player and license entries. Every setter writes the compound and
 * marks the data for saving. Settings, player keys and license entries share the one compound,
 * keyed by setting name, UUID string or license key, and each getter supplies its own default when
 * a value is unset.
 */
package com.elletra.mc8x9.database;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.utils.GsonHolder;
import com.elletra.mc8x9.utils.Irohani;
import com.elletra.mc8x9.utils.JsonUtils;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

public class WorldStorage extends WorldSavedData {
    private static final String DATA_NAME = "mc8x9_WorldData";
    NBTTagCompound data;

    public WorldStorage() {
        super(DATA_NAME);
        data = new NBTTagCompound();
    }
    public WorldStorage(String name) {
        super(DATA_NAME);
    }

    public static WorldStorage get(World world) {
        MapStorage storage = world.getPerWorldStorage();
        WorldStorage instance = (WorldStorage) storage.func_75742_a(WorldStorage.class, DATA_NAME);
        if (instance == null) {
            instance = new WorldStorage();
            storage.func_75745_a(DATA_NAME, instance);
        }
        return instance;
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt ) {
        data = nbt.func_74775_l("WorldStateDatabase");
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        if(nbt == null) {
            nbt = new NBTTagCompound();
        }
        // Save the data into the compound
        nbt.func_74782_a("WorldStateDatabase", data);
        return nbt;
    }

    /**
     * Returns null rather than 0 when no game mode was ever set, so an unset mode is not mistaken
     * for mode 0.
     */
    public Integer getGameMode() {
        if (data.func_74764_b("gameMode")) {
            return data.func_74762_e("gameMode");
        }
        return null;
    }

    public void setGameMode(int mode) {
        data.func_74768_a("gameMode", mode);
        func_76186_a(true);
    }

    /**
     * Lock and freeze default to off when unset, while building, chat, TNT and monsters default to
     * on.
     */
    public boolean isWorldLock() {
        if (data.func_74764_b("worldlock")) {
            return data.func_74767_n("worldlock");
        }
        return false;
    }

    public void setWorldLock(boolean b) {
        data.func_74757_a("worldlock", b);
        func_76186_a(true);
    }

    public boolean getFreezeStudents() {
        if (data.func_74764_b("freezeStudents")) {
            return data.func_74767_n("freezeStudents");
        }
        return false;
    }

    public void setFreezeStudents(boolean b) {
        data.func_74757_a("freezeStudents", b);
        func_76186_a(true);
    }

    public boolean getAllowBuilding() {
        // The key is spelled "buidling"; changing it would leave the values in existing saves
        // unread.
        if (data.func_74764_b("buidling")) {
            return data.func_74767_n("buidling");
        }
        return true;
    }

    public void setAllowBuildng(boolean b) {
        data.func_74757_a("buidling", b);
        func_76186_a(true);
    }

    public boolean getAllowChat() {
        if (data.func_74764_b("chat")) {
            return data.func_74767_n("chat");
        }
        return true;
    }
    public void setAllowChat(boolean b) {
        data.func_74757_a("chat", b);
        func_76186_a(true);
    }

    /**
     * Fly returns null when unset, so callers can tell "never chosen" apart from false.
     */
    public Boolean getAllowFly() {
        if (data.func_74764_b("fly")) {
            return data.func_74767_n("fly");
        }
        return null;
    }

    public void setAllowFly(boolean b) {
        data.func_74757_a("fly", b);
        func_76186_a(true);
    }

    public boolean getAllowTNT() {
        if (data.func_74764_b("tnt")) {
            return data.func_74767_n("tnt");
        }
        return true;
    }

    public void setAllowTNT(boolean b) {
        data.func_74757_a("tnt", b);
        func_76186_a(true);
    }

    public boolean getAllowMonsters() {
        if (data.func_74764_b("monsters")) {
            return data.func_74767_n("monsters");
        }
        return true;
    }

    public void setAllowMonsters(boolean b) {
        data.func_74757_a("monsters", b);
        func_76186_a(true);
    }
    
    public void saveChunkPositions(List<BlockPos> posList){
    	// The positions are serialized as a JSON string with Gson and read back with JsonUtils as
    	// BlockPos objects.
    	String json = GsonHolder.getGson().toJson(posList, List.class);
    	data.func_74778_a("loadedChunks", json);
    	func_76186_a(true);
    }
	public List<BlockPos> loadChunkPositions() {
		String json = data.func_74779_i("loadedChunks");
		// A missing key reads as an empty string, which yields a new empty list.
		if(StringUtils.isNullOrEmpty(json)) return new ArrayList<>();
		List<BlockPos> list = JsonUtils.objectsFromJson(new StringReader(json), BlockPos.class);
        return list;
	}

    /**
     * Cached pool of unused player keys, refilled from the saved indexList whenever it is empty.
     */
    List<Integer> keyList;

    Object lockKey = new Object();
	/**
	 * Returns the player's stored number as text and draws a new one on the first request. A
	 * stored 0 counts as no key, which is why the pool starts at 1000.
	 */
	public String getPlayerKey(UUID uuid) {
        if (Irohani.isDebugMode()) return "00000"; // Fixed key in debug mode
        int key = data.func_74762_e(uuid.toString());
        if(key == 0) {
            synchronized(lockKey) {
                // The value is read again under the lock, since another thread may have assigned a
                // key between the first check and here.
                int stored = data.func_74762_e(uuid.toString());
                if (stored != 0) return Integer.toString(stored);
                if (keyList == null || keyList.size() == 0) {
                    int[] values = data.func_74759_k("indexList");
                    if (values.length == 0) {
                        // IntStream.range excludes its end, so the first pool holds 1000 through
                        // 99998, which is 98999 numbers.
                        values = IntStream.range(1000, 99999).toArray();
                    }
                    keyList = Arrays.stream(values).boxed().collect(Collectors.toList());
                }

                // Draw an unused key from the remaining pool and persist the rest
                int n = BlockManipulator.random.nextInt(keyList.size());
                // remove(int) takes an index, not a value. On a fresh pool of 98999, n = 0 draws
                // 1000 and leaves 98998 numbers, which are saved as indexList so that after a
                // restart the pool no longer holds 1000.
                Integer count = keyList.remove(n);
                int[] ints = keyList.stream().mapToInt(Integer::intValue).toArray();
                data.func_74783_a("indexList", ints);
                data.func_74768_a(uuid.toString(), count);
                func_76186_a(true);
                return Integer.toString(count);
            }
        }
        return Integer.toString(key);
	}

    /**
     * A license entry is keyed by the license key itself, and an entry whose stored value is empty
     * counts as absent.
     */
    public boolean hasLicenseKey(String licenseKey) {
        if (licenseKey == null || licenseKey.length() == 0) return false;
        if (!data.func_74764_b(licenseKey)) return false;
        String key = data.func_74779_i(licenseKey);
        return key != null && key.length() > 0;
    }

    public String getLicenseKey(String licenseKey) {
        if (licenseKey == null || licenseKey.length() == 0) return null;
        // Returns null for a blank key or a missing entry, but returns an empty string if one was
        // stored.
        if (!data.func_74764_b(licenseKey)) return null;
        return data.func_74779_i(licenseKey);
    }

    public void removeLicenseKey(String licenseKey) {
        if (licenseKey == null || licenseKey.length() == 0) return;
        if (!data.func_74764_b(licenseKey)) return;
        data.func_82580_o(licenseKey);
        func_76186_a(true);
    }

    public void registerLicenseKey(String licenseKey, String license) {
        if (licenseKey == null || licenseKey.length() == 0) return;
        data.func_74778_a(licenseKey, license);
        func_76186_a(true);
    }
}
