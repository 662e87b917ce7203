package com.elletra.mc8x9.classroom;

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

/** The server's UUID (GET /api?instanceId) is the same on every start of the README start in one run folder. */
class ServerUuidTest {

    @Test
    void theServerUuidStaysTheSameAcrossRestarts() throws Exception {
        File runDir = Files.createTempDirectory(new File(".").toPath(), "uuid").toFile();
        String first = startAndAskUuid(runDir, "first.txt");
        String second = startAndAskUuid(runDir, "second.txt");
        assertTrue(first.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"), first);
        assertEquals(first, second);
    }

    private static String startAndAskUuid(File runDir, String consoleFile) throws Exception {
        File output = new File(runDir, consoleFile);
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=25599",
                "standin.StandInServer", System.getProperty("mc8x9.classes"))
                .directory(runDir).redirectErrorStream(true).redirectOutput(output).start();
        try (OutputStream in = process.getOutputStream()) {
            long end = System.currentTimeMillis() + 60_000;
            while (!Files.readString(output.toPath()).contains("Started.")) {
                assertTrue(System.currentTimeMillis() < end, "waiting for the start");
                Thread.sleep(100);
            }
            HttpResponse<String> answer = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create("http://127.0.0.1:25580/api?instanceId")).build(), HttpResponse.BodyHandlers.ofString());
            in.write("stop\n".getBytes(StandardCharsets.UTF_8));
            assertEquals(200, answer.statusCode());
            return answer.body();
        } finally {
            assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        }
    }
}
