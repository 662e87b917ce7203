package com.elletra.mc8x9.classroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.licensing.LicenseClient;

/** A server set up for classroom mode with a licence code, whose licence the licence server (stand-in) refuses. */
class LicenceGateTest {
    private static File runDir;

    @BeforeAll
    static void start() throws Exception {
        // The settings' values when the server first writes its config file.
        ModConfig.serverMode = "classroom";
        ModConfig.licenseCode = "ABCD-1234";
        runDir = TestServer.start("licence");
    }

    @AfterAll
    static void stop() throws Exception {
        TestServer.stop();
    }

    @Test
    void aClassroomServerWhoseLicenceIsRefusedRunsInFreeMode() throws Exception {
        String config = Files.readString(new File(runDir, "config/mc8x9.cfg").toPath());
        assertTrue(config.contains("S:serverMode=classroom") && config.contains("S:licenseCode=ABCD-1234"), config);

        assertFalse(Main.instance.isClassroomMode());
        assertFalse(Main.instance.isCloudMode());
        assertTrue(Main.instance.getSchool().isEmpty());
        assertEquals(0, Main.instance.getLicenseCount());

        // Asked again, the licence server still refuses; nothing was kept that would let a later start pass.
        assertNull(new LicenseClient().start(Main.instance, "ABCD-1234"));
        assertFalse(Main.instance.hasLicenseKey("ABCD-1234"));
    }
}
