package com.elletra.mc8x9.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.init.Items;
import com.elletra.mc8x9.messages.WrittenShellMessage;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.util.math.BlockPos;

/**
 * A server run, then the README's server started again in the same folder: the hakkun is still its owner's, a boot
 * shell in its selected slot runs its program at the start, and localStorage keeps what a script stored in it
 * (sessionStorage does not).
 */
class WorldRestartTest {

    @Test
    void bootShellAndLocalStorageAtTheNextStart() throws Exception {
        File runDir = TestServer.start("restart");
        TestServer.send("join Kim");
        TestServer.send("Kim hold mc8x9:hakkunblock");
        TestServer.send("Kim use 2 3 2 up");
        TestServer.send("Kim /js 10 console.log('booted')");
        TestServer.send("Kim /js save boot");
        TestServer.send("Kim hold mc8x9:hotateshell");
        Client.send("Kim", new WrittenShellMessage(Client.player("Kim").field_71071_by.field_70461_c, "boot", Items.HOTATESHELL.getShellType()));
        Client.onServer(() -> { // into the hakkun's selected slot, as its inventory screen does
            TileEntityManipulable hakkun = (TileEntityManipulable) Client.server().func_130014_f_().func_175625_s(new BlockPos(2, 4, 2));
            hakkun.setStackInSlot(hakkun.getSelectedSlotNo(), Client.player("Kim").func_184614_ca().func_77946_l());
            return null;
        });
        TestServer.send("Kim look 2 4 2");
        TestServer.send("Kim /js eval localStorage.setItem('greet', 'hello'); sessionStorage.setItem('greet', 'hi')");
        Client.waitUntil("the program has ended", () -> TestServer.printedSoFar().contains("[to Kim] Program finished"));
        TestServer.stop();

        File output = new File(runDir, "console.txt");
        // the licence server stand-in of this JVM still holds 25599
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=25598", "-Dorg.apache.logging.log4j.level=INFO",
                "standin.StandInServer", System.getProperty("mc8x9.classes"))
                .directory(runDir).redirectErrorStream(true).redirectOutput(output).start();
        try (OutputStream in = process.getOutputStream()) {
            waitFor(output, "Program finished"); // the boot program
            in.write(("join Kim\nKim /crab list\nKim look 2 4 2\n"
                    + "Kim /js eval console.log('kept ' + localStorage.getItem('greet') + ' ' + sessionStorage.getItem('greet'))\n")
                    .getBytes(StandardCharsets.UTF_8));
            in.flush();
            waitFor(output, "kept");
            in.write("stop\n".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        String printed = Files.readString(output.toPath());
        assertTrue(printed.contains("booted"), printed);
        assertTrue(printed.contains("[to Kim] No 1 Wild Hakkun BlockPos{x=2, y=4, z=2}"), printed);
        assertTrue(printed.contains("kept hello null"), printed);
    }

    private static void waitFor(File output, String text) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (!(output.exists() && Files.readString(output.toPath()).contains(text))) {
            assertTrue(System.currentTimeMillis() < end, "waiting for " + text + ": " + Files.readString(output.toPath()));
            Thread.sleep(100);
        }
    }
}
