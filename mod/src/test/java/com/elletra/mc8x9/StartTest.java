package com.elletra.mc8x9;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The README's start: the stand-in server process boots the mod, takes console lines and stops with exit 0. */
class StartTest {

    @Test
    void bootsAnswersAPlayerAndStops() throws Exception {
        File runDir = Files.createTempDirectory(new File(".").toPath(), "start").toFile();
        File output = new File(runDir, "console.txt");
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=25599", "-Dorg.apache.logging.log4j.level=INFO",
                "standin.StandInServer", System.getProperty("mc8x9.classes"))
                .directory(runDir).redirectErrorStream(true).redirectOutput(output).start();
        try (OutputStream in = process.getOutputStream()) {
            waitFor(output, "Started.");
            try (Socket web = new Socket("127.0.0.1", 25580)) {
                assertTrue(web.isConnected());
            }
            in.write("join Steve\nSteve /crab list\n".getBytes(StandardCharsets.UTF_8));
            in.flush();
            waitFor(output, "[to Steve] Your hakkuns:");
            in.write("stop\n".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        String printed = Files.readString(output.toPath());
        assertTrue(printed.contains("stoping web server"), printed);
        assertTrue(printed.contains("Stopped."), printed);
    }

    private static void waitFor(File output, String text) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (!(output.exists() && Files.readString(output.toPath()).contains(text))) {
            assertTrue(System.currentTimeMillis() < end, "waiting for " + text);
            Thread.sleep(100);
        }
    }
}
