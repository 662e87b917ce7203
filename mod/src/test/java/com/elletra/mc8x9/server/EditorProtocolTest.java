/*
 * Starts a test server and talks to it as the browser editor does, through EditorClient
 * connections, waiting for each reply by its command name. Most tests log in as a player through
 * loginAs; several also place that player's hakkun, then check files, program runs, stops,
 * manipulation and the remote view. Each test uses its own player name and, where it places a
 * hakkun, its own column, so one server serves them all without their files or programs mixing.
 * Two tests log in two clients at once to check what one player's editor can reach of another's.
 */
package com.elletra.mc8x9.server;

import static com.elletra.mc8x9.EditorClient.loginAs;
import static com.elletra.mc8x9.TestServer.placeHakkun;
import static com.elletra.mc8x9.TestServer.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.EditorClient;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.util.FileManager;
import com.google.gson.JsonObject;

/** The browser editor's websocket jobs (/8x9craft/json), each as the editor sends it, in a free-mode server. */
class EditorProtocolTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start("editor");
    }

    @AfterAll
    static void stop() throws Exception {
        TestServer.stop();
    }

    /**
     * A client that has not logged in still gets an accept reply with the server mode and the
     * licence flag.
     */
    @Test
    void helloTellsTheEditorWhatServerThisIs() throws Exception {
        try (EditorClient editor = new EditorClient()) {
            editor.sendText("{\"cmd\":\"hello\"}");
            JsonObject hello = editor.await("accept");
            assertEquals("free", hello.get("serverMode").getAsString());
            assertFalse(hello.get("isLicensed").getAsBoolean());
        }
    }

    @Test
    void theKeyFromJsLogsThePlayerInWithTheirHakkuns() throws Exception {
        String crab = placeHakkun("Steve", 0, 2).getUniqueId().toString();
        try (EditorClient editor = loginAs("Steve"); EditorClient stranger = new EditorClient()) {
            // A key that matches no player gets a loginFailed reply, while loginAs succeeds for
            // Steve on the other connection.
            stranger.send("login", "key", "123");
            assertEquals("Player not found.", stranger.await("loginFailed").get("message").getAsString());

            // The accept from login carries the player's UUID and, first in its entities list, the
            // hakkun placed for them.
            JsonObject accept = editor.accepted;
            assertEquals(player("Steve").func_110124_au().toString(), accept.get("uuid").getAsString());
            assertEquals(crab, accept.getAsJsonArray("entities").get(0).getAsJsonObject().get("uuid").getAsString());
        }
    }

    @Test
    void filesAreCreatedUpdatedReadAndDeleted() throws Exception {
        try (EditorClient editor = loginAs("Alex")) {
            // asNew set to true creates the file, and the reply is the refreshed file list.
            editor.send("filecreate", "fname", "hello.ts", "source", "let a = 1;", "compiledSource", "var a = 1;", "asNew", true);
            assertTrue(editor.await("filelist").toString().contains("\"filename\":\"hello.ts\""));
            // No reply is awaited here; the fileget answer showing the new source relies on
            // requests being handled in the order they are sent.
            editor.send("fileupdate", "fname", "hello.ts", "source", "let a = 2;");
            editor.send("fileget", "fname", "hello.ts");
            assertEquals("let a = 2;", editor.await("file").get("source").getAsString());

            editor.send("filedelete", "fname", "hello.ts");
            assertFalse(editor.await("filelist").toString().contains("hello.ts"));
            File folder = FileManager.get().getSourceFolder(player("Alex").func_110124_au().toString());
            // Deleting hello.ts also removes its compiled hello.js from the player's source
            // folder.
            assertFalse(new File(folder, "hello.ts").exists());
            assertFalse(new File(folder, "hello.js").exists());

            editor.send("filecreate", "fname", "a.ts", "source", "let b;", "asNew", true);
            editor.await("filelist");
            editor.send("filerename", "fromFname", "a.ts", "toFname", "b.js"); // the target need not be TypeScript
            editor.await("filelist");
            // The renamed file keeps the source text of a.ts.
            assertEquals("let b;", Files.readString(new File(folder, "b.js").toPath()));
        }
    }

    @Test
    void aProgramRunFromTheEditorReportsStartSayAndFinish() throws Exception {
        String crab = placeHakkun("Kai", 4, 2).getUniqueId().toString();
        try (EditorClient editor = loginAs("Kai")) {
            // What the hakkun says reaches an editor that watches it (remote view).
            editor.watch(crab);
            editor.run(crab, "hello.ts", "say hi", "crab.say('hi');\ncrab.forward();\n");
            assertEquals("hello.ts", editor.await("run_started").get("programName").getAsString());
            assertEquals("hi", editor.await("say").get("message").getAsString());
            assertEquals(2, editor.await("run_finished").get("actionCount").getAsInt());
            // The hakkun was placed at z 2, and the forward step took it to z 1.
            assertEquals(1, Main.instance.getManipulatorsFor(player("Kai").func_110124_au().toString()).get(0).getPos().getZ());
        }
    }

    @Test
    void aScriptErrorComesBackWithItsLineAndStack() throws Exception {
        String crab = placeHakkun("Lea", 8, 2).getUniqueId().toString();
        try (EditorClient editor = loginAs("Lea")) {
            editor.run(crab, "bad.ts", "bad", "var a = 1;\nnosuch.call();\n");
            JsonObject error = editor.await("run_exception");
            assertTrue(error.get("message").getAsString().contains("nosuch"), error.toString());
            assertEquals(2, error.get("lineNumber").getAsInt());
            assertEquals(2, error.getAsJsonArray("stack").get(0).getAsJsonObject().get("line").getAsInt());
        }
    }

    @Test
    void stopInterruptsARunningProgramAndAnswersFinishedWhenNothingRuns() throws Exception {
        String crab = placeHakkun("Max", 12, 2).getUniqueId().toString();
        try (EditorClient editor = loginAs("Max")) {
            // The loop never ends on its own, so only the stop below ends the run.
            editor.run(crab, "loop.ts", "loop", "while (true) { crab.turnLeft(); }\n");
            editor.await("run_started");
            editor.send("stop", "crabUuid", crab);
            // A stop sent from the editor is reported with timeout false.
            assertFalse(editor.await("run_interrupted").get("timeout").getAsBoolean());

            // A second stop, sent when nothing is running, is answered with run_finished for the
            // same hakkun.
            editor.send("stop", "crabUuid", crab);
            assertEquals(crab, editor.await("run_finished").get("crabUuid").getAsString());
        }
    }

    @Test
    void manipulateMovesTheHakkunAndTheRemoteViewGetsTheChangedBlocks() throws Exception {
        String crab = placeHakkun("Ned", 16, 2).getUniqueId().toString();
        try (EditorClient editor = loginAs("Ned")) {
            editor.watch(crab);
            // Starting to watch sends every block first.
            assertEquals("Send all blocks", editor.await("worldblocks").get("reason").getAsString());

            editor.send("manipulate", "crabUuid", crab, "command", "Forward");
            editor.await("manipulation_finished");
            JsonObject update = editor.await("worldblocks");
            assertEquals("Batch update", update.get("reason").getAsString());
            // After Forward the hakkun moved from z 2 to z 1, and the batch update carries that
            // new position.
            assertEquals(1, update.getAsJsonObject("pos").get("z").getAsInt());
        }
    }

    @Test
    void itemsAnswerARequestUnderItsRequestId() throws Exception {
        try (EditorClient editor = new EditorClient()) {
            // The raw message carries a requestId; the reply echoes it and holds its data under
            // payload.
            editor.sendText("{\"requestId\":\"r1\",\"cmd\":\"items\"}");
            JsonObject response = editor.await("items");
            assertEquals("r1", response.get("requestId").getAsString());
            assertTrue(response.getAsJsonObject("payload").toString().contains("\"resource\":\"minecraft:stone\""));
        }
    }

    @Test
    void anEditorReachesNeitherAnotherPlayersFilesNorTheirProgramReplies() throws Exception {
        String crab = placeHakkun("Pia", 24, 2).getUniqueId().toString();
        String owner = player("Pia").func_110124_au().toString();
        try (EditorClient pia = loginAs("Pia"); EditorClient quinn = loginAs("Quinn")) {
            pia.send("filecreate", "fname", "secret.ts", "source", "mine", "asNew", true);
            pia.await("filelist");

            // Quinn names Pia's UUID, but the reply is for Quinn's own UUID and has no source.
            quinn.send("fileget", "fname", "secret.ts", "playerUuid", owner);
            JsonObject file = quinn.await("file");
            assertEquals(player("Quinn").func_110124_au().toString(), file.get("playerUuid").getAsString());
            assertFalse(file.has("source"));
            quinn.send("filedelete", "fname", "secret.ts", "playerUuid", owner);
            quinn.await("filelist");
            // Quinn's delete left Pia's file in place.
            assertTrue(new File(FileManager.get().getSourceFolder(owner), "secret.ts").exists());

            pia.run(crab, "p.ts", "p", "crab.say('p');\n");
            pia.await("run_finished");
            // The half-second pause gives any stray message time to reach Quinn before checking
            // that none came.
            Thread.sleep(500);
            assertFalse(quinn.hasReceived("run_started"));
            assertFalse(quinn.hasReceived("say"));
        }
    }

    @Test
    void runningOnAnUnknownHakkunAnswersAnError() throws Exception {
        try (EditorClient editor = loginAs("Ria")) {
            editor.run("00000000-0000-0000-0000-000000000000", "x.ts", "x", "crab.say('x');\n");
            // The reply is an error naming the missing entity, not run_started.
            assertEquals("Entity not found", editor.await("error").get("message").getAsString());
        }
    }
}
