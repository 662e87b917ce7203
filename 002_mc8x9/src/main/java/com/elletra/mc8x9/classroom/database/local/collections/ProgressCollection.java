/*
 * Keeps student progress records in memory, in a MappedListCollection keyed by each record's
 * getId, and persists them through the BaseCollection it extends. find and all read straight from
 * the in-memory list. upsert and delete change the list, then call saveToDiskAsync, and always
 * return true. set, serialize and deserialize pass straight through to the wrapped collection.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.classroom.database.collections.IProgressCollection;
import com.elletra.mc8x9.classroom.database.local.LocalDatabase;

import java.io.Reader;
import java.util.List;
import java.util.Optional;

/**
 * 進捗
 */
public class ProgressCollection extends BaseCollection<Progress> implements IProgressCollection
{
    private final MappedListCollection<Progress> _collection;

    public ProgressCollection(LocalDatabase database, String path, String filename)
    {
        super(database, path, filename);
        // The anonymous subclass provides getItemId, which tells the wrapped collection how to get
        // the id of a Progress.
        _collection = new MappedListCollection<>(Progress.class)
        {
            @Override
            protected String getItemId(Progress item)
            {
                return item.getId();
            }
        };
    }

    @Override
    public Optional<Progress> find(String studentId)
    {
        return _collection.find(studentId);
    }

    @Override
    public List<Progress> all()
    {
        return _collection.all();
    }

    @Override
    public boolean upsert(String studentId, Progress progress)
    {
        _collection.upsert(studentId, progress);
        // The save is only started here, so the true returned does not reflect whether the disk
        // write succeeds.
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
    protected void set(List<Progress> values)
    {
        _collection.set(values);
    }

    @Override
    protected String serialize()
    {
        return _collection.serialize();
    }

    @Override
    protected List<Progress> deserialize(Reader stream)
    {
        return _collection.deserialize(stream);
    }
}
