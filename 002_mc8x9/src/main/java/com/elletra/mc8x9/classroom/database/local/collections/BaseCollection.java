/*
 * Base for local collections held in memory and persisted as one UTF-8 file each. Subclasses
 * supply set, serialize and deserialize. loadFromDiskSync reads the file and passes the list to
 * set. saveToDiskSync writes the serialized text. saveToDiskAsync queues at most one pending save
 * on the database's file executor.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.database.local.ILocalDatabase;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCollection<T> {
    private final String filename;
    private final String path;
    protected final ILocalDatabase database;

    /**
     * Volatile because callers set it while the executor thread clears it, and each thread must
     * see the other's write.
     */
    private volatile boolean savePending;

    BaseCollection(final ILocalDatabase database, final String path, final String filename) {
        this.database = database;
        this.path = path;
        this.filename = filename;

        this.savePending = false;
    }

    /**
     * A missing file, an IOException or a null deserialize result all end in set with an empty
     * list, so a failed load leaves the collection empty.
     */
    public void loadFromDiskSync() {
        final File file = new File(path, filename);

        final Reader input;
        try {
            input = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            Logger.warn("File not found: %s", file.getPath());
            set(new ArrayList<>());
            return;
        }

        List<T> list = null;
        try (Reader reader = input) {
            list = deserialize(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (list != null)
            set(list);
        else
            set(new ArrayList<>());
    }

    public void saveToDiskSync() {
        // Cleared before the data is read, so a change made while this save runs asks for another save.
        savePending = false;
        // Opening a FileOutputStream truncates the file before serialize runs; closing the writer
        // in try-with-resources flushes the text.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(path, filename)), StandardCharsets.UTF_8)) {
            String data = serialize();
            writer.append(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * While a save is queued but not yet started, further calls add nothing; the queued save
     * serializes whatever is current when it runs. For example, three upserts in a row produce one
     * write.
     */
    public void saveToDiskAsync() {
        if (!savePending) {
            savePending = true;
            database.runFileTask(this::saveToDiskSync);
        }
    }

    protected abstract void set(List<T> values);
    protected abstract String serialize();
    protected abstract List<T> deserialize(Reader input);
}
