/*
 * Stand-in for Minecraft 1.12.2's MapStorage (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 *
 * Each WorldSavedData is kept as NBT text in the directory given (a world's data folder): file NAME.nbt holds
 * data.writeToNBT(new NBTTagCompound()).toString(), read back through JsonToNBT into readFromNBT. Data is loaded on
 * the first request and written by saveAllData when dirty.
 */
package net.minecraft.world.storage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;

public class MapStorage {
    private final File directory;
    private final Map<String, WorldSavedData> loadedData = new LinkedHashMap<>();

    public MapStorage(File directory) {
        this.directory = directory;
    }

    private File fileFor(String name) {
        return new File(directory, name + ".nbt");
    }

    /**
     * getOrLoadData: the data already known under dataIdentifier, else the one saved in its file (made through
     * clazz's (String) constructor and read from the file), else null.
     */
    @Nullable
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> clazz, String dataIdentifier) {
        WorldSavedData data = loadedData.get(dataIdentifier);
        if (data != null) {
            return data;
        }
        File file = fileFor(dataIdentifier);
        if (!file.exists()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            NBTTagCompound nbt = JsonToNBT.func_180713_a(text);
            data = clazz.getConstructor(String.class).newInstance(dataIdentifier);
            data.func_76184_a(nbt);
        } catch (Exception e) {
            throw new RuntimeException("Could not load saved data " + file, e);
        }
        loadedData.put(dataIdentifier, data);
        return data;
    }

    /** setData */
    public void func_75745_a(String dataIdentifier, WorldSavedData data) {
        loadedData.put(dataIdentifier, data);
    }

    /** saveAllData: writes each data that is dirty to its file and marks it clean. */
    public void func_75744_a() {
        for (Map.Entry<String, WorldSavedData> entry : loadedData.entrySet()) {
            WorldSavedData data = entry.getValue();
            if (data.func_76188_b()) {
                File file = fileFor(entry.getKey());
                try {
                    Files.createDirectories(directory.toPath());
                    String text = data.func_189551_b(new NBTTagCompound()).toString();
                    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
                    data.func_76186_a(false);
                } catch (IOException e) {
                    throw new RuntimeException("Could not save data " + file, e);
                }
            }
        }
    }
}
