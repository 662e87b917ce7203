/*
 * Holds a lesson file's name and extension. Unlike FileVal, the name never gets its parent folder
 * as a prefix.
 */
package com.elletra.mc8x9.server.endpoint.values;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class LessonFileVal {
    private final String filename;
    private final String extension;


    public LessonFileVal (File file) {
        this.filename = file.getName();
        this.extension = FilenameUtils.getExtension(file.getName());
    }
}
