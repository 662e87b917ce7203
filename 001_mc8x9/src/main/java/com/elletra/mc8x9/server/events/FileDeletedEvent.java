/*
 * Immutable event that names a folder and a file name for a deleted file, both fixed at
 * construction and read back through getters.
 */
package com.elletra.mc8x9.server.events;

import java.io.File;

public class FileDeletedEvent extends WebServerEvent {

    private final File sourceFolder;
    private final String filename;

    public FileDeletedEvent(File sourceFolder, String filename) {
    	this.sourceFolder = sourceFolder;
        this.filename = filename;
    }

    public File getSourceFolder() {
        return this.sourceFolder;
    }

    public String getFilename() {
        return this.filename;
    }
}
