/*
 * Stand-in for Minecraft 1.12.2's EntityDataManager (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.network.datasync;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.entity.Entity;

/**
 * An entity's keyed values: a key must be registered (func_187214_a) before it is read or set; reading or
 * setting an unregistered key throws IllegalArgumentException.
 */
public class EntityDataManager {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<DataParameter<?>, Object> values = new HashMap<>();

    public EntityDataManager(Entity entity) {
        this.entity = entity;
    }

    /** createKey(class, serializer): a new key. */
    public static <T> DataParameter<T> func_187226_a(Class<? extends Entity> clazz, DataSerializer<T> serializer) {
        return new DataParameter<>(NEXT_ID.getAndIncrement(), serializer);
    }

    /** register(key, value): adds the key with its first value. */
    public synchronized <T> void func_187214_a(DataParameter<T> key, T value) {
        if (values.containsKey(key)) {
            throw new IllegalArgumentException("Duplicate id value for " + key.func_187155_a() + "!");
        }
        values.put(key, value);
    }

    /** get(key) */
    @SuppressWarnings("unchecked")
    public synchronized <T> T func_187225_a(DataParameter<T> key) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Unregistered data parameter " + key.func_187155_a() + " of " + entity);
        }
        return (T) values.get(key);
    }

    /** set(key, value) */
    public synchronized <T> void func_187227_b(DataParameter<T> key, T value) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Unregistered data parameter " + key.func_187155_a() + " of " + entity);
        }
        values.put(key, value);
    }
}
