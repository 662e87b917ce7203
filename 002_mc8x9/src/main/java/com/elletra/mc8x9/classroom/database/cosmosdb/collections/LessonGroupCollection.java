/*
 * Serves lesson groups from the cached collection layer, partitioned on "/id", so find and all
 * read from memory while each upsert or delete reloads the whole cache.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.LessonGroup;
import com.elletra.mc8x9.classroom.database.collections.ILessonGroupCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.DocumentClient;

import java.util.List;
import java.util.Optional;

public class LessonGroupCollection extends CachedCollection<LessonGroup> implements ILessonGroupCollection {

    public LessonGroupCollection(CosmosDBDatabase database, DocumentClient client,
                                 String databaseId, String collectionId) {
        super(database, client, databaseId, collectionId, "/id", LessonGroup.class);
    }

    @Override
    public Optional<LessonGroup> find(String lessonGroupId) {
        return super.find(lessonGroupId);
    }

    @Override
    public List<LessonGroup> all() {
        return super.all();
    }

    @Override
    public boolean upsert(String lessonGroupId, LessonGroup lessonGroup) {
        // The lessonGroupId argument is not used; the document id is taken from the lessonGroup
        // object.
        return super.upsert(lessonGroup);
    }

    @Override
    public boolean delete(String lessonGroupId) {
        return super.delete(lessonGroupId);
    }

    /**
     * Public so callers can force a fresh read of all lesson groups when the server data changed
     * elsewhere.
     */
    @Override
    public void reload() {
        super.reload();
    }
}
