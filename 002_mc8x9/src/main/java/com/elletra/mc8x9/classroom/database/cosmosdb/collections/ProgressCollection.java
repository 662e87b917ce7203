/*
 * Stores progress documents in a collection partitioned on "/id", passing each call through to the
 * base point read, listing, upsert and delete.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.classroom.database.collections.IProgressCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.DocumentClient;

import java.util.List;
import java.util.Optional;

public class ProgressCollection extends BaseCollection<Progress> implements IProgressCollection {

    public ProgressCollection(CosmosDBDatabase database, DocumentClient client,
                              String databaseId, String collectionId) {
        super(database, client, databaseId, collectionId, "/id", Progress.class);
    }

    @Override
    public Optional<Progress> find(String progressId) {
        return Optional.ofNullable(super.get(progressId));
    }

    @Override
    public List<Progress> all() {
        return super.all();
    }

    /**
     * The studentId argument is not used; the id comes from the progress object.
     */
    @Override
    public boolean upsert(String studentId, Progress progress) {
        return super.upsert(progress);
    }

    /**
     * The argument is used as both document id and partition key, so it must equal the stored
     * document's id.
     */
    @Override
    public boolean delete(String studentId) {
        return super.delete(studentId);
    }
}
