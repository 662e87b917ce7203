/*
 * Drives one shared game server through console text. Each sent line is either a console command
 * or a player name followed by what that player types, and the reply is searched for messages
 * addressed to that player. The server starts once for the class, and each test uses its own
 * player name and, where it needs a hakkun, its own placement spot, so the tests can share one
 * world. Actions that finish later are polled with sendUntil, awaitBlock and awaitPrinted instead
 * of being read from the immediate reply.
 */
package com.elletra.mc8x9.command;

import static com.elletra.mc8x9.TestServer.awaitBlock;
import static com.elletra.mc8x9.TestServer.awaitPrinted;
import static com.elletra.mc8x9.TestServer.placeHakkunAndLook;
import static com.elletra.mc8x9.TestServer.player;
import static com.elletra.mc8x9.TestServer.sendUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.util.FileManager;

/** The in-game commands (/js, /crab, /home, /profile, /classroom), run by players from the stand-in server's console. */
@Timeout(60)
class CommandsTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start("commands");
    }

    @AfterAll
    @Timeout(60)
    static void stop() throws Exception {
        TestServer.stop();
    }

    @Test
    void jsHelpListsTheSubCommandsWithTheirUsage() throws Exception {
        TestServer.send("join Hana");
        String printed = TestServer.send("Hana /js help");
        String[] lines = printed.split("\n");
        // Exactly 13 usage lines for that player begin with "/js ", so adding or removing a
        // sub-command changes this count.
        assertEquals(13, Arrays.stream(lines).filter(line -> line.startsWith("[to Hana] /js ")).count(), printed);
        assertTrue(printed.contains("[to Hana] /js eval <code> - runs the code on the hakkun you look at"), printed);
        assertTrue(printed.contains("[to Hana] /js short <code> - makes the code your whole program"), printed);
    }

    @Test
    void jsShortMakesTheCodeTheWholeProgram() throws Exception {
        TestServer.send("join Sam");
        TestServer.send("Sam /js 10 var a = 1");
        TestServer.send("Sam /js 20 var b = 2");
        assertTrue(TestServer.send("Sam /js short crab.forward()").contains("[to Sam] 0010: crab.forward()"));
        String listed = TestServer.send("Sam /js list");
        assertTrue(listed.contains("[to Sam] 0010: crab.forward()"), listed);
        assertFalse(listed.contains("0020"), listed);
    }

    @Test
    void theLineNumberedProgramIsEditedSavedLoadedAndRun() throws Exception {
        placeHakkunAndLook("Lin", -3, -4);
        TestServer.send("Lin /js 20 crab.forward()");
        TestServer.send("Lin /js 10 var steps = 1");
        TestServer.send("Lin /js 15 // one step");
        String renumbered = TestServer.send("Lin /js renum");
        // Lines entered as 20, 10 and 15 are listed sorted and renumbered in steps of ten, so the
        // comment entered at 15 becomes 0020 and forward() becomes 0030.
        assertTrue(renumbered.contains("[to Lin] 0010: var steps = 1\n[to Lin] 0020: // one step\n[to Lin] 0030: crab.forward()"), renumbered);
        assertTrue(TestServer.send("Lin /js save walk").contains("[to Lin] Program saved."));
        assertTrue(TestServer.send("Lin /js files").contains("[to Lin] walk.js, "));
        assertTrue(TestServer.send("Lin /js clear").contains("[to Lin] Program cleared."));
        assertTrue(TestServer.send("Lin /js list").contains("[to Lin] Your program is empty."));
        assertTrue(TestServer.send("Lin /js load walk").contains("[to Lin] Program loaded."));
        assertTrue(TestServer.send("Lin /js list").contains("[to Lin] 0030: crab.forward()"));

        // Each run of the single forward() moves the hakkun one block toward negative z, from -4
        // to -5 and then to -6.
        sendUntil("Lin /js run", "[to Lin] Program finished: 1 actions");
        awaitBlock(-3, 4, -5, "mc8x9:hakkunblock");
        sendUntil("Lin /js runall", "[to Lin] Program finished: 1 actions");
        awaitBlock(-3, 4, -6, "mc8x9:hakkunblock");

        // Lin re-aims at the hakkun's new place before starting the endless loop that stop has to
        // interrupt.
        TestServer.send("Lin look -3 4 -6");
        TestServer.send("Lin /js short while (true) {}");
        // The current output length is kept so that awaitPrinted only matches an interruption
        // notice printed after this point, not an earlier one.
        int from = TestServer.printedSoFar().length();
        sendUntil("Lin /js run", "[to Lin] Program started.");
        String stopped = TestServer.send("Lin /js stop");
        assertTrue(stopped.contains("[to Lin] Stopped."), stopped);
        assertTrue(stopped.contains("[to Lin] Interrupted the script of"), stopped);
        awaitPrinted(from, "[to Lin] Program interrupted.");
        from = TestServer.printedSoFar().length();
        // The same loop runs again and is ended this time by stopall, whose reply reports both the
        // interrupted script and that all the player's hakkuns stopped.
        sendUntil("Lin /js run", "[to Lin] Program started.");
        stopped = TestServer.send("Lin /js stopall");
        assertTrue(stopped.contains("[to Lin] Interrupted the script of") && stopped.contains("[to Lin] All your hakkuns stopped."), stopped);
        awaitPrinted(from, "[to Lin] Program interrupted.");
    }

    @Test
    void aProgramWhoseFirstLineIsEmptyIsSavedAndLoadedWithItsLines() throws Exception {
        TestServer.send("join Ivo");
        TestServer.send("Ivo /js 10");
        TestServer.send("Ivo /js 20 crab.forward()");
        assertTrue(TestServer.send("Ivo /js save twolines").contains("[to Ivo] Program saved."));
        TestServer.send("Ivo /js clear");
        assertTrue(TestServer.send("Ivo /js load twolines").contains("[to Ivo] Program loaded."));
        String listed = TestServer.send("Ivo /js list");
        assertTrue(listed.contains("[to Ivo] 0020: crab.forward()"), listed);
    }

    @Test
    void theCrabTreeDrivesTheHakkunUnderTheCursor() throws Exception {
        placeHakkunAndLook("Cora", 3, -4);
        TestServer.send("Cora /crab name Bob");
        // The number 1 shown in this list is what tp takes further down.
        assertTrue(TestServer.send("Cora /crab list").contains("[to Cora] No 1 Bob BlockPos{x=3, y=4, z=-4}"));
        assertTrue(TestServer.send("Cora /crab creative on").contains("[to Cora] Creative mode on."));
        TestServer.send("Cora /crab place minecraft:stone");
        // Place puts stone one step toward negative z from the hakkun. Dig clears it back to air,
        // which frees that cell so forward can move into it.
        awaitBlock(3, 4, -5, "minecraft:stone");
        assertTrue(TestServer.send("Cora /crab inspect").contains("[to Cora] Stone : 0"));
        TestServer.send("Cora /crab dig");
        awaitBlock(3, 4, -5, "minecraft:air");
        TestServer.send("Cora /crab forward");
        awaitBlock(3, 4, -5, "mc8x9:hakkunblock");
        TestServer.send("Cora look 3 4 -5");
        TestServer.send("Cora /crab up");
        awaitBlock(3, 5, -5, "mc8x9:hakkunblock");
        TestServer.send("Cora look 3 5 -5");
        assertTrue(TestServer.send("Cora /crab silent on").contains("[to Cora] Silent mode on."));
        TestServer.send("Cora /crab tp 1"); // the number /crab list shows
        // After tp 1 the player stands exactly on the hakkun's block coordinates, read here from
        // the three position fields.
        assertEquals(List.of(3.0, 5.0, -5.0), List.of(player("Cora").field_70165_t, player("Cora").field_70163_u, player("Cora").field_70161_v));
        String printed = TestServer.send("Cora /crab list");
        assertTrue(printed.contains("Bob BlockPos{x=3, y=5, z=-5}"), printed);
        // A bad item name and an unknown hakkun name each get a message to the player rather than
        // a failure.
        assertTrue(TestServer.send("Cora /crab place nosuchitem").contains("[to Cora] There is no such item."));
        assertTrue(TestServer.send("Cora /crab tp Nobody").contains("[to Cora] There is no hakkun with that name."));
    }

    @Test
    void homeAndProfileNeedAnOperatorAndThenRun() throws Exception {
        TestServer.send("join Otto");
        // The command is refused before /op. After /op an unknown home gets its own message, which
        // shows the operator check comes first.
        assertTrue(TestServer.send("Otto /home garden").contains("[to Otto] You may not use this command."));
        TestServer.send("/op Otto");
        assertTrue(TestServer.send("Otto /home garden").contains("[to Otto] There is no home with that name."));
        placeHakkunAndLook("Otto", -6, -4);
        sendUntil("Otto /js eval 1", "[to Otto] Program finished");
        String profile = TestServer.send("Otto /profile");
        // The profile lists timing entries, including one for the program start task that the eval
        // above caused.
        assertTrue(profile.contains("Profile stats:") && profile.contains("  RhinoEngine: InitProgramTask\n"), profile);
    }

    @Test
    void theClassroomTreeRefusesPlayersAndDoesNothingWithoutASchool() throws Exception {
        TestServer.send("join Tom");
        assertTrue(TestServer.send("Tom /classroom").contains("[to Tom] You may not use this command."));
        assertTrue(TestServer.send("Tom /classroom init").contains("[to Tom] You may not use this command."));
        // From the console the command is allowed, but with no school it prints nothing at all.
        assertEquals("", TestServer.send("/classroom init"));
    }

    @Test
    void jsRefusesWhatItCannotDo() throws Exception {
        TestServer.send("join Rita");
        assertTrue(TestServer.send("Rita /js bogus").contains("[to Rita] There is no sub-command bogus."));
        // A number comes before the sub-command names: it edits that line.
        assertTrue(TestServer.send("Rita /js 10 help").contains("[to Rita] 0010: help"));
        assertTrue(TestServer.send("Rita /js eval").contains("[to Rita] /js eval <code> - runs"));
        assertTrue(TestServer.send("Rita /js eval crab.forward()").contains("[to Rita] Look at a hakkun to run the program on it."));
        String reset = TestServer.send("Rita /crab reset");
        assertTrue(reset.contains("[to Rita] Look at one of your hakkuns.") && !reset.contains("failed"), reset);
        // A file name that climbs out of the folder is answered with the save usage, and the check
        // below confirms that no outside.js appears beside the player's source folder.
        assertTrue(TestServer.send("Rita /js save ../outside").contains("[to Rita] /js save <file> - saves"));
        File folder = FileManager.get().getSourceFolder(player("Rita").func_110124_au().toString());
        assertFalse(new File(folder.getParentFile(), "outside.js").exists());
    }

    @Test
    void aLockedEngineRunsNoProgramWhileTheCrabCommandsStillWork() throws Exception {
        placeHakkunAndLook("Lars", 6, -4);
        // The lock is released in finally, so a failed assertion does not leave programs locked
        // for later tests that share the server.
        try {
            assertTrue(TestServer.send("Lars /crab lock true").contains("[to Lars] Programs are locked."));
            // The locked engine refuses the eval, so the hakkun stays at z -4, while /crab forward
            // still moves it to -5.
            sendUntil("Lars /js eval crab.forward()", "[to Lars] Error: JavaScript engine locked");
            assertTrue(TestServer.block(6, 4, -4).contains("mc8x9:hakkunblock"));
            TestServer.send("Lars /crab forward");
            awaitBlock(6, 4, -5, "mc8x9:hakkunblock");
        } finally {
            assertTrue(TestServer.send("Lars /crab lock false").contains("[to Lars] Programs are unlocked."));
        }
    }
}
