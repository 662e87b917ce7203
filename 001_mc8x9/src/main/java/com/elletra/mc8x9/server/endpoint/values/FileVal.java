/*
 * Turns a file into a display filename and its extension. A file whose parent folder is named
 * default or script, or has a name that parses as a UUID, keeps its bare name. A file in any other
 * parent folder gets that folder as a prefix, so a.js in lib becomes lib/a.js.
 */
package com.elletra.mc8x9.server.endpoint.values;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;

public class FileVal {
    private final String filename;
    private final String extension;

    public FileVal(File file) {
        String filename = file.getName();
        String parentPathName = file.getParentFile().getName();

        try {
            if (parentPathName.equals("default") ||
                    parentPathName.equals("script")) {
                filename = file.getName();
            } else {
                // The result is discarded, because the call serves only as a check: a name that is
                // not a UUID throws, and the catch below adds the prefix.
                UUID.fromString(parentPathName);
            }
        } catch (Exception e) {
            filename = parentPathName + "/" + file.getName();
        }

        this.filename = filename;
        // The extension always comes from the bare file name, even when filename carries a folder
        // prefix.
        this.extension = FilenameUtils.getExtension(file.getName());
    }

    public String getFilename() {
        return filename;
    }

    public String getExtension() {
        return extension;
    }
}
