/*
 * Adds an in-memory copy of the whole collection on top of BaseCollection, kept both as a list and
 * as a map keyed by id. The copy loads on first use and is fully reloaded from the server after
 * each upsert or single-argument delete through this class, so reads are answered from memory.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.BaseObject;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.DocumentClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

abstract class CachedCollection<T extends BaseObject> extends BaseCollection<T> {

    /**
     * Null until the first load, which is how find and all know they must call reload.
     */
    protected List<T> cache;
    protected Map<String, T> map;

    protected CachedCollection(CosmosDBDatabase database, DocumentClient client,
                               String databaseId, String collectionId, String partitionKeyFieldName, Class<T> type) {
        super(database, client, databaseId, collectionId, partitionKeyFieldName, type);
    }

    /**
     * Looks up by id in the map only; a document added by another writer is not seen until reload
     * runs.
     */
    protected Optional<T> find(String id) {
        if (cache == null) {
            reload();
        }
        return Optional.ofNullable(map.get(id));
    }

    @Override
    protected List<T> all() {
        if (cache == null) {
            reload();
        }
        // Returns a copy, so callers can change the list without touching the cache.
        return new ArrayList<>(cache);
    }

    @Override
    boolean upsert(T model) {
        boolean result = super.upsert(model);

        // Reloads even when the write failed, so the cache mirrors whatever the server now holds;
        // each write costs a full read of the collection.
        reload();

        return result;
    }

    @Override
    protected boolean delete(String id) {
        boolean result = super.delete(id);

        reload();

        return result;
    }

    protected void reload() {
        cache = super.all();
        // Collectors.toMap throws if two cached documents share an id.
        map = cache.stream().collect(Collectors.toMap(BaseObject::getId, v -> v));
    }
}
