/*
 * Stand-in for Forge 1.12.2's ForgeRegistry (README: stand-ins): the one registry class behind ForgeRegistries and the
 * vanilla REGISTRY fields (Block.field_149771_c, Item.field_150901_e), with plain working behaviour written from the
 * mod's calls.
 */
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.util.ResourceLocation;

/**
 * Entries by name (the ResourceLocation's text) and by numeric id. An entry registered without an id gets its
 * preferred id when that is free, else the next id from minId up.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Function<V, ResourceLocation> nameOf;
    private final String defaultName;
    private final int minId;
    private final Map<String, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> names = new IdentityHashMap<>();
    private final Map<Integer, V> byId = new HashMap<>();
    private final Map<V, Integer> ids = new IdentityHashMap<>();

    /**
     * @param nameOf reads an entry's registry name
     * @param defaultName name of the entry unknown names fall back to (null: no fallback)
     * @param minId lowest id handed out automatically
     */
    public ForgeRegistry(Function<V, ResourceLocation> nameOf, String defaultName, int minId) {
        this.nameOf = nameOf;
        this.defaultName = defaultName;
        this.minId = minId;
    }

    /** The id an entry asks for when registered without one (-1: none). */
    protected int preferredId(V value) {
        return -1;
    }

    /** Called once an entry is in. */
    protected void added(V value) {
    }

    @Override
    public void register(V value) {
        int id = preferredId(value);
        if (id < 0 || byId.containsKey(id)) {
            id = Math.max(minId, 0);
            while (byId.containsKey(id)) {
                id++;
            }
        }
        register(id, value);
    }

    /** Adds the entry under its registry name with the given id; a later entry of the same name replaces it. */
    public void register(int id, V value) {
        ResourceLocation name = nameOf.apply(value);
        V old = byName.put(name.toString(), value);
        if (old != null) {
            names.remove(old);
            byId.remove(ids.remove(old));
        }
        names.put(value, name);
        byId.put(id, value);
        ids.put(value, id);
        added(value);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return names.get(value);
    }

    /** getValue(ResourceLocation): the entry of that name, or the default entry (null if none). */
    @Override
    public V getValue(ResourceLocation name) {
        V value = byName.get(name.toString());
        return value != null || defaultName == null ? value : byName.get(defaultName);
    }

    /** getID(V): the entry's numeric id, -1 if it is not registered. */
    public int getID(V value) {
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    /** getObjectById(int): the entry with that id, or null. */
    public V func_148754_a(int id) {
        return byId.get(id);
    }

    /** getIDForObject(V): the entry's numeric id, -1 if it is not registered. */
    public int func_148757_b(V value) {
        return getID(value);
    }

    /** getNameForObject(V): the entry's registry name, or null. */
    public ResourceLocation func_177774_c(V value) {
        return getKey(value);
    }

    /** containsKey(ResourceLocation) */
    public boolean func_148741_d(ResourceLocation name) {
        return byName.containsKey(name.toString());
    }

    /** getObject(ResourceLocation): the entry of that name, or the default entry. */
    public V func_82594_a(ResourceLocation name) {
        return getValue(name);
    }

    @Override
    public Iterator<V> iterator() {
        return new ArrayList<>(byName.values()).iterator();
    }
}
