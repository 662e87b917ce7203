/*
 * Starts a server process twice on one run folder, asks each run for its instance id over HTTP,
 * and checks that both answers are the same lowercase UUID.
 */
package com.elletra.mc8x9.classroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.TestServer.ServerProcess;

/** The server's UUID (GET /api?instanceId) is the same on every start of the README start in one run folder. */
class ServerUuidTest {

    @Test
    void theServerUuidStaysTheSameAcrossRestarts() throws Exception {
        File runDir = TestServer.newRunDir("uuid");
        String first = startAndAskUuid(runDir);
        String second = startAndAskUuid(runDir);
        // The pattern accepts only the lowercase hex form grouped 8-4-4-4-12.
        assertTrue(first.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"), first);
        assertEquals(first, second);
    }

    private static String startAndAskUuid(File runDir) throws Exception {
        ServerProcess server = new ServerProcess(runDir, 25599);
        HttpResponse<String> answer = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://127.0.0.1:25580/api?instanceId")).build(), HttpResponse.BodyHandlers.ofString());
        // The process is stopped before the status check, so the second start in the same folder
        // never overlaps the first.
        server.stop();
        assertEquals(200, answer.statusCode());
        return answer.body();
    }
}
