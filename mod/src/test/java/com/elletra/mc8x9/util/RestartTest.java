package com.elletra.mc8x9.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Two starts of the README's server in one folder: the config file written at the first start is read back at the
 * next (a changed port takes effect), and a hakkun's marks, kept in its tile entity's "marks" tag, survive.
 */
class RestartTest {

    @Test
    void configAndMarksSurviveARestart() throws Exception {
        File runDir = Files.createTempDirectory(new File(".").toPath(), "restart").toFile();
        File config = new File(runDir, "config/mc8x9.cfg");

        String first = start(runDir, "join Steve\nSteve hold mc8x9:hakkunblock\nSteve use 0 3 2 up\nSteve look 0 4 2\n"
                + "Steve /js eval crab.pmark('start'); crab.turnLeft(); crab.forward();"
                + " var p = crab.getOwner().position; console.log('Steve at ' + p.x + ',' + p.y + ',' + p.z);\n",
                "Program finished", null);
        // facing west at -1,4,2, the owner (at the spawn 0,4,0) is 2 blocks to the right and 1 behind
        assertTrue(first.contains("Steve at 2,0,-1"), first);
        // the mod's log lines carry their arguments
        assertTrue(first.contains("Releasing 1 force chunks tickets."), first);
        String written = Files.readString(config.toPath());
        assertTrue(written.contains("I:port=8080") && written.contains("I:speed=15") && written.contains("S:serverMode=free"), written);

        Files.writeString(config.toPath(), written.replace("I:port=8080", "I:port=8090"));
        String second = start(runDir, "join Steve\nSteve look -1 4 2\nSteve /js eval crab.teleport('start');"
                + " console.log('back at ' + crab.position.x + ',' + crab.position.y + ',' + crab.position.z + ' ' + crab.facing.name);\n",
                "Program finished", "http://127.0.0.1:8090/hello");
        assertTrue(second.contains("back at 0,4,2 north"), second);
        assertTrue(second.contains("[hello] 200"), second);
        assertTrue(Files.readString(config.toPath()).contains("I:port=8090"));
    }

    /**
     * Runs the server in the folder, sends it the console lines once it has started (after a GET of url, when one is
     * given), waits for the text to be printed, stops it and returns what it printed.
     */
    private static String start(File runDir, String lines, String text, String url) throws Exception {
        File output = new File(runDir, "console.txt");
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=25599", "-Dorg.apache.logging.log4j.level=INFO",
                "standin.StandInServer", System.getProperty("mc8x9.classes"))
                .directory(runDir).redirectErrorStream(true).redirectOutput(output).start();
        String hello = "";
        try (OutputStream in = process.getOutputStream()) {
            waitFor(output, "Started.");
            if (url != null) {
                HttpResponse<String> response = HttpClient.newHttpClient()
                        .send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
                hello = "[hello] " + response.statusCode() + "\n";
            }
            in.write(lines.getBytes(StandardCharsets.UTF_8));
            in.flush();
            waitFor(output, text);
            in.write("stop\n".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        return Files.readString(output.toPath()) + hello;
    }

    private static void waitFor(File output, String text) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (!(output.exists() && Files.readString(output.toPath()).contains(text))) {
            assertTrue(System.currentTimeMillis() < end, "waiting for " + text + ": " + Files.readString(output.toPath()));
            Thread.sleep(100);
        }
    }
}
