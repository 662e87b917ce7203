/*
 * Stores classrooms in an in-memory list found by scanning for a matching id, and persists that
 * list through the base collection. Every upsert or delete changes the list and then requests an
 * asynchronous save. Reads return copies.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.database.collections.IClassroomCollection;
import com.elletra.mc8x9.classroom.database.local.LocalDatabase;

import java.io.Reader;
import java.util.List;
import java.util.Optional;

public class ClassroomCollection extends BaseCollection<Classroom> implements IClassroomCollection {
    /**
     * Items are matched on Classroom.getId, which both find and upsert rely on.
     */
    private final ListCollection<Classroom> _collection = new ListCollection<Classroom>(Classroom.class) {
        @Override
        protected String getItemId(Classroom item) {
            return item.getId();
        }
    };

    public ClassroomCollection(LocalDatabase database, String path, String filename) {
        super(database, path, filename);
    }

    @Override
    public Optional<Classroom> find(String classroomId) {
        return _collection.find(classroomId);
    }

    @Override
    public List<Classroom> all() {
        return _collection.all();
    }

    @Override
    public boolean upsert(String classroomId, Classroom classroom) {
        _collection.upsert(classroomId, classroom);
        saveToDiskAsync();
        // Returns true whatever happened, and delete does the same even when no classroom had the
        // id.
        return true;
    }

    @Override
    public boolean delete(String classroomId) {
        _collection.delete(classroomId);
        saveToDiskAsync();
        return true;
    }

    @Override
    public Optional<Classroom> findByStudentId(String studentId) {
        // Scans in list order and returns the first classroom whose student list contains the id.
        // Upsert moves a replaced classroom to the end, so if a student is listed in several
        // classrooms, the match can change after an upsert.
        return _collection.find(it -> it.getStudents().contains(studentId));
    }

    @Override
    protected void set(List<Classroom> values) {
        _collection.set(values);
    }

    @Override
    protected String serialize() {
        return _collection.serialize();
    }

    @Override
    protected List<Classroom> deserialize(Reader stream) {
        return _collection.deserialize(stream);
    }
}
