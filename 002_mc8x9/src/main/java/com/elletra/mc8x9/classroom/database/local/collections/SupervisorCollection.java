/*
 * Holds supervisor records in a MappedListCollection keyed by Supervisor.getId and persists them
 * through BaseCollection. Unlike the other collections, its constructor takes the ILocalDatabase
 * interface rather than LocalDatabase. Reads come from memory. upsert and delete change the list,
 * then call saveToDiskAsync, and always return true. set, serialize and deserialize pass straight
 * to the wrapped collection.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.classroom.database.collections.ISupervisorCollection;
import com.elletra.mc8x9.classroom.database.local.ILocalDatabase;

import java.io.Reader;
import java.util.List;
import java.util.Optional;

/**
 * 教師情報を保存するコレクションの実装
 */
public class SupervisorCollection extends BaseCollection<Supervisor> implements ISupervisorCollection
{
    private final MappedListCollection<Supervisor> _collection;

    public SupervisorCollection(ILocalDatabase database, String path, String filename)
    {
        super(database, path, filename);
        // getItemId tells the wrapped collection which id identifies a Supervisor.
        _collection = new MappedListCollection<>(Supervisor.class)
        {
            @Override
            protected String getItemId(Supervisor item)
            {
                return item.getId();
            }
        };
    }

    @Override
    public Optional<Supervisor> find(String supervisorId)
    {
        return _collection.find(supervisorId);
    }

    @Override
    public List<Supervisor> all()
    {
        return _collection.all();
    }

    @Override
    public boolean upsert(String supervisorId, Supervisor supervisor)
    {
        _collection.upsert(supervisorId, supervisor);
        // The save has only been started when true is returned, so a failed write does not show in
        // the result.
        this.saveToDiskAsync();
        return true;
    }

    @Override
    public boolean delete(String supervisorId)
    {
        _collection.delete(supervisorId);
        this.saveToDiskAsync();
        return true;
    }

    @Override
    protected void set(List<Supervisor> values)
    {
        _collection.set(values);
    }

    @Override
    protected String serialize()
    {
        return _collection.serialize();
    }

    @Override
    protected List<Supervisor> deserialize(Reader stream)
    {
        return _collection.deserialize(stream);
    }
}
