/*
 * Serves stages from the cached collection layer, partitioned on "/id", so find and all read from
 * memory while each upsert or delete reloads the whole cache.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.classroom.database.collections.IStageCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.DocumentClient;

import java.util.List;
import java.util.Optional;

public class StageCollection extends CachedCollection<Stage> implements IStageCollection {

    public StageCollection(CosmosDBDatabase database, DocumentClient client,
                            String databaseId, String collectionId) {
        super(database, client, databaseId, collectionId, "/id", Stage.class);
    }

    @Override
    public Optional<Stage> find(String stageId) {
        return super.find(stageId);
    }

    @Override
    public List<Stage> all() {
        return super.all();
    }

    @Override
    public boolean upsert(String stageId, Stage stage) {
        return super.upsert(stage);
    }

    @Override
    public boolean delete(String stageId) {
        return super.delete(stageId);
    }

    /**
     * Public so callers can refresh the cached stages on demand.
     */
    @Override
    public void reload() {
        super.reload();
    }
}
