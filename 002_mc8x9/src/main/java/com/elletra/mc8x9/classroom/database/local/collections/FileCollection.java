/*
 * Synchronous helpers that read, write and delete whole UTF-8 text files by name in one directory.
 * Nothing here is queued on the executor; each call touches the disk immediately.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.database.local.ILocalDatabase;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;

public abstract class FileCollection<T> {
    private final String path;
    protected final ILocalDatabase database;


    FileCollection(final ILocalDatabase database, final String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Returns null after a warning when the file is missing, and also null after printing the
     * trace on any other IOException, so a null result does not say which happened.
     */
    public String loadSync(String path) {
        final File file = new File(this.path, path);

        try {
            byte[] bufs = Files.readAllBytes(file.toPath());
            return new String(bufs, StandardCharsets.UTF_8);
        } catch (FileNotFoundException | NoSuchFileException e) {
            Logger.warn("File not found: %s", file.getPath());
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Files.write with no options creates the file or truncates it; unlike loadSync, an
     * IOException is thrown to the caller.
     */
    public void saveSync(String path, String contents) throws IOException {
        final File file = new File(this.path, path);
        Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * File.delete returns false rather than throwing when the file is absent or cannot be removed.
     */
    public boolean deleteSync(String path) {
        final File file = new File(this.path, path);
        return file.delete();
    }
}
