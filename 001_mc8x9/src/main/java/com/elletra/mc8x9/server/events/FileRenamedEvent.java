/*
 * Immutable event for a rename within one folder that holds the folder and the old and new file
 * names, all fixed at construction. Unlike the other fields, both names are needed to tell which
 * entry moved.
 */
package com.elletra.mc8x9.server.events;

import java.io.File;

public class FileRenamedEvent extends WebServerEvent {

    private final File sourceFolder;
    private final String fromFilename;
    private final String toFilename;

    public FileRenamedEvent(File sourceFolder, String fromFilename, String toFilename) {
    	this.sourceFolder = sourceFolder;
        this.fromFilename = fromFilename;
        this.toFilename = toFilename;
    }

    public File getSourceFolder() {
        return this.sourceFolder;
    }

    public String getFromFilename() {
        return this.fromFilename;
    }

    public String getToFilename() {
        return this.toFilename;
    }
}
