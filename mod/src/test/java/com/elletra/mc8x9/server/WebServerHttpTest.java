package com.elletra.mc8x9.server;

import static com.elletra.mc8x9.EditorClient.loginAs;
import static com.elletra.mc8x9.TestServer.placeHakkun;
import static com.elletra.mc8x9.TestServer.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.EditorClient;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.config.ModConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The web server's HTTP jobs (/api, /hello, /data, /files) and its health socket, as a browser or another server asks. */
class WebServerHttpTest {
    /**
     * One client is shared by every test, and each request is sent synchronously.
     */
    private static final HttpClient http = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        // One server serves all tests, so counts other tests create can still be present when a
        // later test reads them.
        TestServer.start("web");
    }

    @AfterAll
    static void stop() throws Exception {
        TestServer.stop();
    }

    @AfterEach
    void httpOffAgain() {
        // The API test turns HTTP on, and this keeps later tests seeing the default of off
        // whatever order they run in.
        ModConfig.enableHttp = false;
    }

    private static HttpResponse<String> get(String path) throws Exception {
        // The port is fixed, so these tests only pass while the test server's web port is 25580.
        return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:25580" + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> upload(String path, String filename, String content) throws Exception {
        // Builds one form part named "file" with boundary "b0", ending with the closing "--b0--"
        // line the multipart header promises.
        String body = "--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename
                + "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--b0--\r\n";
        return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:25580" + path))
                .header("Content-Type", "multipart/form-data; boundary=b0")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void apiRequestsReachTheScriptsOnlyWhenHttpIsEnabled() throws Exception {
        String crab = placeHakkun("Steve", 0, 2).getUniqueId().toString();
        try (EditorClient editor = loginAs("Steve")) {
            editor.watch(crab);
            editor.run(crab, "web.ts", "web", "crab.onHttp(function (e) { e.write('hello ' + e.getParameter('name')); return true; });\n"
                    + "crab.say('listening');\n");
            // Waiting for the "listening" say makes sure the onHttp handler is registered before
            // the first request, so an empty answer below comes from the switch and not from
            // timing.
            editor.await("say");

            // While HTTP is off, the request still gets an answer, but with an empty body.
            assertEquals("", get("/api?name=Bob").body());
            ModConfig.enableHttp = true;
            // The handler writes "hello " plus the name query parameter, here Bob, and trim drops
            // any whitespace around that text.
            assertEquals("hello Bob", get("/api?name=Bob").body().trim());
        }
    }

    @Test
    void helloAnswersTheLoginPage() throws Exception {
        HttpResponse<String> response = get("/hello");
        JsonObject hello = JsonParser.parseString(response.body()).getAsJsonObject();
        assertEquals("accept", hello.get("cmd").getAsString());
        assertEquals("free", hello.get("serverMode").getAsString());
        assertEquals("local", hello.get("databaseMode").getAsString());
    }

    @Test
    void dataServesTheRegistriesAndNotWhatIsNotThere() throws Exception {
        assertTrue(get("/data/items.json").body().contains("\"text_type\":\"minecraft:stone\""));
        assertTrue(get("/data/blocks.json").body().contains("\"registryName\":\"minecraft:stone\""));
        assertTrue(get("/data/items.d.ts").body().startsWith("declare const Items: {"));
        assertTrue(get("/data/blocks.d.ts").body().startsWith("declare enum Blocks {"));
        assertTrue(get("/data/entities.d.ts").body().startsWith("declare enum Entities {"));
        // An unknown file under /data gives a status, not an empty body.
        assertEquals(404, get("/data/nothing.json").statusCode());
    }

    /** The editor's Blocks enum names each block as a script writes it (Blocks.Stone), not by its dotted key. */
    @Test
    void theBlocksTypingsNameTheBlocksAsScriptsWriteThem() throws Exception {
        String typings = get("/data/blocks.d.ts").body();
        // Entries are tab-indented and comma-terminated, one per line.
        assertTrue(typings.contains("\tStone,\n"), typings);
        assertTrue(!typings.contains("\ttile."), typings);
    }

    @Test
    void anUploadedFileReachesThePlayersEditorAndIsServedBack() throws Exception {
        try (EditorClient editor = loginAs("Alex")) {
            String uuid = player("Alex").func_110124_au().toString();
            // The file is filed under the player whose id string is passed as playerUuid, so the
            // editor logged in as Alex is told of it.
            assertEquals(200, upload("/files/?playerUuid=" + uuid, "up.ts", "let x = 1;").statusCode());
            assertTrue(editor.await("filelist").toString().contains("\"filename\":\"up.ts\""));
            assertEquals("let x = 1;", get("/files/up.ts?playerUuid=" + uuid).body());

            // Without playerUuid, the upload is refused with 400, and nothing is stored, so the
            // file is not served back with 404.
            assertEquals(400, upload("/files/", "nobody.ts", "no player").statusCode());
            assertEquals(404, get("/files/nobody.ts?playerUuid=" + uuid).statusCode());
        }
    }

    @Test
    void theHealthSocketReportsConnectionsHakkunsChunksAndPools() throws Exception {
        placeHakkun("Kai", 4, 2);
        try (EditorClient editor = loginAs("Kai"); EditorClient health = new EditorClient("/8x9craft/health")) {
            // The health socket echoes the request's requestId, here 7, so a caller can match
            // answers to requests.
            health.sendText("{\"requestId\":7,\"cmd\":\"getInfo\"}");
            JsonObject info = health.awaitAny();
            assertEquals(7, info.get("requestId").getAsInt());
            JsonObject payload = info.getAsJsonObject("payload");
            // Lower bounds rather than exact counts, because the shared server may hold
            // connections and hakkuns left from other tests.
            assertTrue(payload.get("openConnections").getAsInt() >= 1, payload.toString());
            assertTrue(payload.get("hakkunsCount").getAsInt() >= 1, payload.toString());
            assertTrue(payload.get("loadedChunks").getAsInt() >= 1, payload.toString()); // at least the hakkun's
            assertTrue(payload.get("threadPools").toString().contains("Jetty Pool"));
        }
    }
}
