/*
 * Stores lessons in an id-keyed map plus a list, and writes them to disk sorted by index. set also
 * creates a lesson group for each lesson whose group is not yet stored. That is why the database
 * loads lesson groups before lessons. reload re-reads the file through the same path.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.LessonGroup;
import com.elletra.mc8x9.classroom.database.collections.ILessonCollection;
import com.elletra.mc8x9.classroom.database.local.LocalDatabase;
import com.elletra.mc8x9.utils.GsonHolder;

import java.io.Reader;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class LessonCollection extends BaseCollection<Lesson> implements ILessonCollection {
    /**
     * The mapped collection gives hash lookups by id instead of a list scan.
     */
    private final MappedListCollection<Lesson> _collection = new MappedListCollection<Lesson>(Lesson.class) {
        @Override
        protected String getItemId(Lesson item) {
            return item.getId();
        }

        @Override
        public String serialize() {
            // Sorts a snapshot by getIndex ascending, so only the written order changes, not the
            // in-memory order; the sort is stable, so equal indices keep their list order.
            List<Lesson> collection = super.rawAll().stream().sorted(Comparator.comparingInt(Lesson::getIndex)).collect(Collectors.toList());
            return GsonHolder.getGson().toJson(collection, List.class);
        }
    };

    public LessonCollection(LocalDatabase database, String path, String filename) {
        super(database, path, filename);
    }

    @Override
    public Optional<Lesson> find(String lessonId) {
        return _collection.find(lessonId);
    }

    @Override
    public List<Lesson> all() {
        return _collection.all();
    }

    @Override
    public boolean upsert(String lessonId, Lesson lesson) {
        _collection.upsert(lessonId, lesson);
        saveToDiskAsync();
        return true;
    }

    @Override
    public boolean delete(String lessonId) {
        _collection.delete(lessonId);
        saveToDiskAsync();
        return true;
    }

    @Override
    public void reload() {
        // Replaces the in-memory lessons with the file's contents and, through set, creates any
        // missing lesson groups again.
        super.loadFromDiskSync();
    }

    @Override
    protected void set(List<Lesson> values) {
        _collection.set(values);

        // For each lesson, derives its group id with LessonGroup.getLessonIdGroup and upserts a
        // new group only when find returns empty; each upsert requests a save of the lesson-group
        // file.
        values.forEach(lesson -> {

            String id = LessonGroup.getLessonIdGroup(lesson.getId());
            Optional<LessonGroup> maybeGroup = database.lessonGroups().find(id);
            if (!maybeGroup.isPresent()) {
                LessonGroup group = new LessonGroup(id);
                database.lessonGroups().upsert(id, group);
            }

        });
    }

    @Override
    protected String serialize() {
        return _collection.serialize();
    }

    @Override
    protected List<Lesson> deserialize(Reader stream) {
        return _collection.deserialize(stream);
    }
}
