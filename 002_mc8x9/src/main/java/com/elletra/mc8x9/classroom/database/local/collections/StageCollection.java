/*
 * Holds stage records in a MappedListCollection keyed by Stage.getId and persists them through the
 * BaseCollection it extends. Lookups read only the in-memory list. Each upsert or delete changes
 * that list first, then calls saveToDiskAsync, and returns true in every case. The set, serialize
 * and deserialize overrides hand their work to the wrapped collection.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.classroom.database.collections.IStageCollection;
import com.elletra.mc8x9.classroom.database.local.LocalDatabase;

import java.io.Reader;
import java.util.List;
import java.util.Optional;

/**
 * ステージ情報を保存するコレクションの実装
 */
public class StageCollection extends BaseCollection<Stage> implements IStageCollection
{
    private final MappedListCollection<Stage> _collection;

    public StageCollection(LocalDatabase database, String path, String filename)
    {
        super(database, path, filename);
        // The anonymous subclass supplies getItemId, so the wrapped collection identifies stages
        // by getId.
        _collection = new MappedListCollection<>(Stage.class)
        {
            @Override
            protected String getItemId(Stage item)
            {
                return item.getId();
            }
        };
    }

    @Override
    public Optional<Stage> find(String stageId)
    {
        return _collection.find(stageId);
    }

    @Override
    public List<Stage> all()
    {
        return _collection.all();
    }

    @Override
    public boolean upsert(String stageId, Stage stage)
    {
        _collection.upsert(stageId, stage);
        // The true returned does not depend on the save, which has only been started at this
        // point.
        this.saveToDiskAsync();
        return true;
    }

    @Override
    public boolean delete(String stageId)
    {
        _collection.delete(stageId);
        this.saveToDiskAsync();
        return true;
    }

    @Override
    protected void set(List<Stage> values)
    {
        _collection.set(values);
    }

    @Override
    protected String serialize()
    {
        return _collection.serialize();
    }

    @Override
    protected List<Stage> deserialize(Reader stream)
    {
        return _collection.deserialize(stream);
    }
}
