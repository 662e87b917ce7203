/*
 * Stores lesson groups in an in-memory list found by scanning for a matching id, and persists them
 * through the base collection. Besides normal callers, LessonCollection.set adds groups here
 * whenever a lesson's group is missing.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.LessonGroup;
import com.elletra.mc8x9.classroom.database.collections.ILessonGroupCollection;
import com.elletra.mc8x9.classroom.database.local.LocalDatabase;

import java.io.Reader;
import java.util.List;
import java.util.Optional;

public class LessonGroupCollection extends BaseCollection<LessonGroup> implements ILessonGroupCollection {
    private final ListCollection<LessonGroup> _collection = new ListCollection<LessonGroup>(LessonGroup.class) {
        @Override
        protected String getItemId(LessonGroup item) {
            return item.getId();
        }
    };

    public LessonGroupCollection(LocalDatabase database, String path, String filename) {
        super(database, path, filename);
    }

    @Override
    public Optional<LessonGroup> find(String lessonGroupId) {
        return _collection.find(lessonGroupId);
    }

    @Override
    public List<LessonGroup> all() {
        return _collection.all();
    }

    @Override
    public boolean upsert(String lessonGroupId, LessonGroup lessonGroup) {
        // Replaces any group with this id, then requests an asynchronous save; the result is
        // always true.
        _collection.upsert(lessonGroupId, lessonGroup);
        saveToDiskAsync();
        return true;
    }

    @Override
    public boolean delete(String lessonGroupId) {
        // Also returns true when no group had the id; the save is still requested.
        _collection.delete(lessonGroupId);
        saveToDiskAsync();
        return true;
    }

    @Override
    protected void set(List<LessonGroup> values) {
        _collection.set(values);
    }

    @Override
    protected String serialize() {
        return _collection.serialize();
    }

    @Override
    protected List<LessonGroup> deserialize(Reader stream) {
        return _collection.deserialize(stream);
    }
}
