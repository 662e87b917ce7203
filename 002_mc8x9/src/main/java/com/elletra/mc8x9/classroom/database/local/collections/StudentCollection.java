/*
 * Holds student records in a MappedListCollection keyed by getId and persists changes through
 * BaseCollection. Lookups by uuid scan all() rather than using the id key. set fills in missing
 * index values before it passes the list on.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.classroom.database.collections.IStudentCollection;
import com.elletra.mc8x9.classroom.database.local.LocalDatabase;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 生徒情報を保存するコレクションの実装
 */
public class StudentCollection extends BaseCollection<Student> implements IStudentCollection
{
    private final MappedListCollection<Student> _collection;

    public StudentCollection(LocalDatabase database, String path, String filename)
    {
        super(database, path, filename);
        _collection = new MappedListCollection<>(Student.class)
        {
            @Override
            protected String getItemId(Student item)
            {
                return item.getId();
            }
        };
    }

    @Override
    public Optional<Student> find(String studentId)
    {
        return _collection.find(studentId);
    }

    @Override
    public List<Student> all()
    {
        return _collection.all();
    }

    @Override
    public boolean upsert(String studentId, Student student)
    {
        _collection.upsert(studentId, student);
        // The in-memory list changes first; the disk write is only started, and true is returned
        // whatever happens to it.
        this.saveToDiskAsync();
        return true;
    }

    @Override
    public boolean delete(String studentId)
    {
        _collection.delete(studentId);
        this.saveToDiskAsync();
        return true;
    }

    @Override
    public void deleteAll()
    {
        // The list is replaced by an empty one without a call to saveToDiskAsync, unlike upsert
        // and delete.
        _collection.set(new ArrayList<Student>());
    }

    @Override
    public void set(List<Student> values)
    {
        // Indexフィールド値が設定されていない場合、自動でインクリメント
        int maxColumn = values.stream().map(Student::getIndex).max(Integer::compareTo).orElse(0);
        for (var student : values)
        {
            if (student.getIndex() <= 0)
            {
                student.setIndex(++maxColumn);
            }
        }
        _collection.set(values);
    }

    @Override
    public List<String> getUuids() {
        // Students without a uuid are skipped, so this list can be shorter than all().
        return this.all().stream()
        .map(Student::getUuid)
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
    }

    @Override
    public Optional<Student> findByUuid(String uuid) {
        // This is a linear scan: if several students share a uuid, the first one wins, and a null
        // argument matches no one.
        return this.all().stream()
        .filter(student -> student.getUuid() != null && student.getUuid().equals(uuid))
        .findFirst();
    }

    @Override
    protected String serialize()
    {
        return _collection.serialize();
    }

    @Override
    protected List<Student> deserialize(Reader stream)
    {
        return _collection.deserialize(stream);
    }
}
