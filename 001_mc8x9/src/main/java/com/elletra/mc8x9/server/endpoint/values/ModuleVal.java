/*
 * Reads a file's text as UTF-8 and derives its display name. A missing or unreadable file gives
 * empty text. The name stays bare when the parent folder is default, script or a UUID, and becomes
 * parent/name otherwise, as in FileVal.
 */
package com.elletra.mc8x9.server.endpoint.values;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class ModuleVal {
    private final String filename;
    private final String typesSource;

    public ModuleVal (File file) {
        String source = "";

        if (file.exists()) {
            try {
                source = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String filename = file.getName();
        String parentPathName = file.getParentFile().getName();

        try {
            if (parentPathName.equals("default") ||
                    parentPathName.equals("script")) {
                filename = file.getName();
            } else {
                // UUID.fromString serves only as a check. A folder name that is not a UUID makes
                // it throw, and the catch turns that into the prefixed form.
                UUID.fromString(parentPathName);
            }
        } catch (Exception e) {
            filename = parentPathName + "/" + file.getName();
        }

        this.filename = filename;
        this.typesSource = source;
    }

    public String getFilename() {
        return filename;
    }

    public String getTypesSource() {
        return typesSource;
    }
}
