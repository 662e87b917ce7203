package com.elletra.mc8x9.world;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.TestServer.ServerProcess;
import com.elletra.mc8x9.init.Items;

/**
 * A server run, then the README's server started again in the same folder: the hakkun is still its owner's, a boot
 * shell in its selected slot runs its program at the start, and localStorage keeps what a script stored in it
 * (sessionStorage does not).
 */
class WorldRestartTest {

    @Test
    void bootShellAndLocalStorageAtTheNextStart() throws Exception {
        File runDir = TestServer.start("restart");
        TestServer.placeHakkun("Kim", 2, 2);
        TestServer.send("Kim /js 10 console.log('booted')");
        TestServer.send("Kim /js save boot");
        TestServer.send("Kim hold mc8x9:hotateshell");
        Client.writeShell("Kim", "boot", Items.HOTATESHELL.getShellType());
        Client.intoSelectedSlot("Kim", 2, 2);
        TestServer.send("Kim look 2 4 2");
        TestServer.sendUntil("Kim /js eval localStorage.setItem('greet', 'hello'); sessionStorage.setItem('greet', 'hi')",
                "[to Kim] Program finished");
        TestServer.stop();

        // the licence server stand-in of this JVM still holds 25599
        ServerProcess server = new ServerProcess(runDir, 25598);
        server.await("Program finished"); // the boot program
        server.send("join Kim\nKim /crab list\nKim look 2 4 2\n"
                + "Kim /js eval console.log('kept ' + localStorage.getItem('greet') + ' ' + sessionStorage.getItem('greet'))\n");
        server.await("kept");
        String printed = server.stop();
        assertTrue(printed.contains("booted"), printed);
        assertTrue(printed.contains("[to Kim] No 1 Wild Hakkun BlockPos{x=2, y=4, z=2}"), printed);
        assertTrue(printed.contains("kept hello null"), printed);
    }
}
