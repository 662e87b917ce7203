/*
 * Serves lessons from the cached collection layer, partitioned on "/id", so finds and listings
 * come from memory and each upsert or delete reloads the cache.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.database.collections.ILessonCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.DocumentClient;

import java.util.List;
import java.util.Optional;

public class LessonCollection extends CachedCollection<Lesson> implements ILessonCollection {

    public LessonCollection(CosmosDBDatabase database, DocumentClient client,
                            String databaseId, String collectionId) {
        super(database, client, databaseId, collectionId, "/id", Lesson.class);
    }

    @Override
    public Optional<Lesson> find(String lessonId) {
        return super.find(lessonId);
    }

    @Override
    public List<Lesson> all() {
        return super.all();
    }

    /**
     * The lessonId argument is not used; the id comes from the lesson object, and the cache is
     * reloaded after the write.
     */
    @Override
    public boolean upsert(String lessonId, Lesson lesson) {
        return super.upsert(lesson);
    }

    @Override
    public boolean delete(String lessonId) {
        return super.delete(lessonId);
    }

    /**
     * Made public so callers can refresh the cache after changes made outside this object.
     */
    @Override
    public void reload() {
        super.reload();
    }
}
