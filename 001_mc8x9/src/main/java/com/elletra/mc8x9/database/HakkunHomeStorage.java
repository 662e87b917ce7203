/*
 * Keeps one process-wide map from home name to block position, filled from home tile entities and
 * read by name. The map lives only in memory; nothing here saves it.
 */
package com.elletra.mc8x9.database;

import com.elletra.mc8x9.tileentity.TileEntityHome;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.util.math.BlockPos;

public class HakkunHomeStorage {
    static HakkunHomeStorage instance;
    public static HakkunHomeStorage get() {
        if(instance == null) {
            instance = new HakkunHomeStorage();
        }
        return instance;
    }

    Map<String, BlockPos> homes = new HashMap<>();

    public void add(TileEntityHome te) {
        if(te.getHomeName() != null && te.getHomeName().length() > 0) {
            // A repeated name replaces the earlier position, so the last tile added wins.
            homes.put(te.getHomeName(), te.func_174877_v());
        }
    }

    public void setHome(TileEntityHome te, String name) {
        // Dropping the old name first means a rename leaves no stale entry, and a null or empty
        // name just removes the home.
        delHome(te.getHomeName());
        te.setHomeName(name);
        if(name != null && name.length() > 0) {
            homes.put(name, te.func_174877_v());
        }
    }

    public boolean delHome(String name) {
        if(name != null) {
            BlockPos pos = homes.remove(name);
            return pos != null;
        }
        return false;
    }

    public boolean delHome(BlockPos pos) {
        Iterator<Map.Entry<String,BlockPos>> iterator = homes.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String,BlockPos> value = iterator.next();
            BlockPos p = value.getValue();
            if(p.equals(pos)) {
                // Returning right after the removal means the iterator is never advanced over the
                // changed map; only the first matching name is removed.
                homes.remove(value.getKey());
                return true;
            }
        }
        return false;
    }

    public BlockPos getHome(String name) {
        return homes.get(name);
    }

    public List<String> getKeys() {
        return homes.keySet().stream().collect(Collectors.toList());
    }
}
