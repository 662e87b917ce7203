package com.elletra.mc8x9;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;

import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.TestServer.ServerProcess;

/** The README's start: the stand-in server process boots the mod, takes console lines and stops with exit 0. */
class StartTest {

    @Test
    void bootsAnswersAPlayerAndStops() throws Exception {
        ServerProcess server = new ServerProcess(TestServer.newRunDir("start"), 25599);
        try (Socket web = new Socket("127.0.0.1", 25580)) {
            assertTrue(web.isConnected());
        }
        server.send("join Steve\nSteve /crab list\n");
        server.await("[to Steve] Your hakkuns:");
        String printed = server.stop();
        assertTrue(printed.contains("stoping web server"), printed);
        assertTrue(printed.contains("Stopped."), printed);
    }
}
