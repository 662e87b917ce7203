/*
 * Synchronized in-memory list whose items are identified by getItemId and found by linear scan.
 * Items are deep-copied by a Gson round trip when stored and when returned, so callers never hold
 * the stored instances. Mutations run under the list's own monitor. serialize and deserialize move
 * the whole list to and from JSON.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.google.gson.Gson;
import com.elletra.mc8x9.utils.GsonHolder;
import com.elletra.mc8x9.utils.JsonUtils;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public abstract class ListCollection<T> {
    /**
     * A synchronizedList locks on itself, so the synchronized blocks below share one lock with the
     * list's own methods.
     */
    private final List<T> _collection = Collections.synchronizedList(new ArrayList<>());
    private final Class<T> clazz;

    public ListCollection(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract String getItemId(T item);

    /**
     * Round-trips the item through JSON as clazz; only what this Gson instance serializes survives
     * in the copy.
     */
    private T cloneItem(T item) {
        Gson gson = GsonHolder.getGsonLocal();
        String json = gson.toJson(item, clazz);
        return gson.fromJson(json, clazz);
    }

    /**
     * Runs the predicate on every element while holding the lock, and returns the stored instance
     * itself, not a copy.
     */
    private T rawFind(Predicate<T> predicate) {
        Optional<T> found;
        synchronized (_collection) {
            found = _collection.stream().filter(predicate).findFirst();
        }
        return found.orElse(null);
    }

    private T rawFind(String id) {
        if (id == null) return null;
        // Calls getItemId on every stored item, so a stored item with a null id throws a
        // NullPointerException here.
        return rawFind(it -> getItemId(it).equals(id));
    }

    /**
     * Returns a clone, so changes to the result reach the store only through a later upsert.
     */
    public Optional<T> find(Predicate<T> predicate) {
        T item = rawFind(predicate);
        if (item == null) return Optional.empty();

        T clone = cloneItem(item);
        return Optional.ofNullable(clone);
    }

    public Optional<T> find(String id) {
        if (id == null) return Optional.empty();

        return find(it -> getItemId(it).equals(id));
    }

    private List<T> rawAll() {
        List<T> all;
        synchronized (_collection) {
            all = new ArrayList<>(_collection);
        }
        return all;
    }

    public List<T> all() {
        return rawAll().stream().map(this::cloneItem).collect(Collectors.toList());
    }

    /**
     * The monitor is reentrant, so rawFind can lock again inside it. A replaced item moves to the
     * end: for a, b, c, upserting b gives a, c, then the new b.
     */
    public void upsert(String id, T item) {
        synchronized (_collection) {
            T existing = rawFind(id);
            if (existing != null) {
                _collection.remove(existing);
            }
            T clone = cloneItem(item);
            _collection.add(clone);
        }
    }

    public void delete(String id) {
        synchronized (_collection) {
            T existing = rawFind(id);
            if (existing != null) {
                _collection.remove(existing);
            }
        }
    }

    public void set(List<T> values) {
        synchronized (_collection) {
            _collection.clear();
            // Stores clones of the given values without checking ids, so duplicate ids in the
            // input stay duplicated.
            List<T> copies = values.stream().map(this::cloneItem).collect(Collectors.toList());
            _collection.addAll(copies);
        }
    }

    /**
     * Serializes a snapshot of the stored instances without cloning, because the snapshot is only
     * read.
     */
    public String serialize() {
        List<T> copy = rawAll();
        return GsonHolder.getGson().toJson(copy, List.class);
    }

    public List<T> deserialize(Reader stream) {
        return JsonUtils.objectsFromJson(stream, clazz);
    }
}
