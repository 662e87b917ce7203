package com.elletra.mc8x9.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.TestServer.ServerProcess;

/**
 * Two starts of the README's server in one folder: the config file written at the first start is read back at the
 * next (a changed port takes effect), and a hakkun's marks, kept in its tile entity's "marks" tag, survive.
 */
class RestartTest {

    @Test
    void configAndMarksSurviveARestart() throws Exception {
        File runDir = TestServer.newRunDir("restart");
        File config = new File(runDir, "config/mc8x9.cfg");

        ServerProcess server = new ServerProcess(runDir, 25599);
        server.send("join Steve\nSteve hold mc8x9:hakkunblock\nSteve use 0 3 2 up\nSteve look 0 4 2\n"
                + "Steve /js eval crab.pmark('start'); crab.turnLeft(); crab.forward();"
                + " var p = crab.getOwner().position; console.log('Steve at ' + p.x + ',' + p.y + ',' + p.z);\n");
        server.await("Program finished");
        String first = server.stop();
        // facing west at -1,4,2, the owner (at the spawn 0,4,0) is 2 blocks to the right and 1 behind
        assertTrue(first.contains("Steve at 2,0,-1"), first);
        // the mod's log lines carry their arguments
        assertTrue(first.contains("Releasing 1 force chunks tickets."), first);
        String written = Files.readString(config.toPath());
        assertTrue(written.contains("I:port=8080") && written.contains("I:speed=15") && written.contains("S:serverMode=free"), written);

        Files.writeString(config.toPath(), written.replace("I:port=8080", "I:port=8090"));
        server = new ServerProcess(runDir, 25599);
        HttpResponse<String> hello = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://127.0.0.1:8090/hello")).build(), HttpResponse.BodyHandlers.ofString());
        server.send("join Steve\nSteve look -1 4 2\nSteve /js eval crab.teleport('start');"
                + " console.log('back at ' + crab.position.x + ',' + crab.position.y + ',' + crab.position.z + ' ' + crab.facing.name);\n");
        server.await("Program finished");
        String second = server.stop();
        assertTrue(second.contains("back at 0,4,2 north"), second);
        assertEquals(200, hello.statusCode());
        assertTrue(Files.readString(config.toPath()).contains("I:port=8090"));
    }
}
