/*
 * Pairs a file's name with the file's full text, read as UTF-8. A missing file gives empty text.
 * So does a read that fails with IOException, whose stack trace is only printed.
 */
package com.elletra.mc8x9.server.endpoint.values;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class LessonModuleVal {
    private final String filename;
    private final String typesSource;

    public LessonModuleVal (File file) {
        String source = "";

        if (file.exists()) {
            try {
                source = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        this.filename = file.getName();
        this.typesSource = source;
    }
}
