package com.elletra.mc8x9.licensing;

import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class LicenseUtil {

    /**
     * The file, in the storage folder (the storage setting), that keeps this installation's UUID.
     */
    private static final String SERVER_UUID_FILE = "server.uuid";

    private static String serverUUID;

    /**
     * This installation's UUID: made once, kept in the storage folder and read back on every
     * later start, so it stays the same. Null when the file can be neither read nor written; the
     * licence server is then not contacted.
     */
    public static synchronized String getServerUUID() {
        if (serverUUID == null) {
            File file = new File(ModConfig.storage, SERVER_UUID_FILE);
            try {
                if (file.exists()) {
                    serverUUID = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                } else {
                    String uuid = UUID.randomUUID().toString();
                    File folder = file.getAbsoluteFile().getParentFile();
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    Files.write(file.toPath(), uuid.getBytes(StandardCharsets.UTF_8));
                    serverUUID = uuid;
                }
            } catch (IOException e) {
                Logger.error(e, "Cannot keep the server UUID in %s", file.getAbsolutePath());
                return null;
            }
        }
        return serverUUID;
    }
}
