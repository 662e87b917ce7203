package com.elletra.mc8x9;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;
import standin.StandInServer;

/**
 * The mod started in the stand-in server, as the README's start does, inside the test's JVM (each test class runs in
 * a JVM of its own, so a class starts it once). What the server prints is kept, so a test can read what a console
 * line brought back. Also what players do through several console lines, and the README's start as a process of its
 * own (ServerProcess).
 */
public final class TestServer {
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private TestServer() {
    }

    /** Starts the server in a new folder under the working directory. */
    public static File start(String name) throws Exception {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true, "UTF-8"));
        File runDir = newRunDir(name);
        StandInServer.start(new File(System.getProperty("mc8x9.classes")), runDir);
        return runDir;
    }

    /** A new folder for a server to run in, under the working directory, its name starting with NAME. */
    public static File newRunDir(String name) throws IOException {
        return Files.createTempDirectory(new File(".").toPath(), name).toFile();
    }

    /** Runs the console line on the server thread and returns what was printed while it ran. */
    public static String send(String line) throws Exception {
        int from = printedSoFar().length();
        StandInServer.send(line);
        return printedSoFar().substring(from);
    }

    /** Everything printed since the start. */
    public static String printedSoFar() {
        System.out.flush();
        synchronized (printed) {
            return new String(printed.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static void stop() throws Exception {
        StandInServer.send("stop");
        StandInServer.awaitStop();
    }

    public static MinecraftServer server() {
        return FMLCommonHandler.instance().getMinecraftServerInstance();
    }

    public static World world() {
        return server().func_130014_f_();
    }

    /** The player of that name who is online, or null. */
    public static EntityPlayerMP player(String name) {
        return server().func_184103_al().func_152612_a(name);
    }

    /** Runs the work on the server thread and returns what it returned. */
    public static <T> T onServer(Callable<T> work) throws Exception {
        return server().func_175586_a(work).get();
    }

    /** The player joins, unless online already. */
    public static void join(String name) throws Exception {
        if (player(name) == null) {
            send("join " + name);
        }
    }

    /** The player (joining if need be) places a hakkun on the grass at X 3 Z; it stands at X 4 Z, facing the player. */
    public static BlockManipulator placeHakkun(String name, int x, int z) throws Exception {
        join(name);
        send(name + " hold mc8x9:hakkunblock");
        send(name + " use " + x + " 3 " + z + " up");
        return ManipulatorsRepository.get(new BlockPos(x, 4, z)).orElseThrow();
    }

    /** placeHakkun, then the player looks at the hakkun, so that /js and /crab act on it. */
    public static BlockManipulator placeHakkunAndLook(String name, int x, int z) throws Exception {
        BlockManipulator hakkun = placeHakkun(name, x, z);
        send(name + " look " + x + " 4 " + z);
        return hakkun;
    }

    /** What "block X Y Z" prints for the position. */
    public static String block(int x, int y, int z) throws Exception {
        return send("block " + x + " " + y + " " + z);
    }

    public interface Check {
        boolean holds() throws Exception;
    }

    /** Waits (up to 30 s) until the check holds. */
    public static void waitUntil(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!check.holds()) {
            assertTrue(System.currentTimeMillis() < end, "waiting until " + what);
            Thread.sleep(100);
        }
    }

    /** Waits until "block X Y Z" prints the block. */
    public static void awaitBlock(int x, int y, int z, String block) throws Exception {
        waitUntil(block + " is at " + x + " " + y + " " + z, () -> block(x, y, z).contains(block));
    }

    /** Waits until the server has printed the text after the first FROM characters; returns all it printed after them. */
    public static String awaitPrinted(int from, String text) throws Exception {
        waitUntil("\"" + text + "\" is printed", () -> printedSoFar().substring(from).contains(text));
        return printedSoFar().substring(from);
    }

    /** Runs the console line and waits until the server has printed the text; returns all it printed from the line on. */
    public static String sendUntil(String line, String text) throws Exception {
        int from = printedSoFar().length();
        send(line);
        return awaitPrinted(from, text);
    }

    /**
     * The README's start as a process of its own (StartTest shows it): the stand-in server with the mod in a run folder,
     * its console in console.txt there. The licence server stand-in it starts takes the port given: the README's 25599,
     * or another where the server of the test's JVM holds that one.
     */
    public static final class ServerProcess {
        private final Process process;
        private final File console;

        /** Starts it and waits until it has started. */
        public ServerProcess(File runDir, int licencePort) throws Exception {
            console = new File(runDir, "console.txt");
            process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"),
                    "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=" + licencePort, "-Dorg.apache.logging.log4j.level=INFO",
                    "standin.StandInServer", System.getProperty("mc8x9.classes"))
                    .directory(runDir).redirectErrorStream(true).redirectOutput(console).start();
            await("Started.");
        }

        /** Hands it console lines, each ending in a newline. */
        public void send(String lines) throws IOException {
            process.getOutputStream().write(lines.getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().flush();
        }

        /** Waits (up to 60 s) until its console holds the text; returns all of it. */
        public String await(String text) throws Exception {
            long end = System.currentTimeMillis() + 60_000;
            String printed;
            while (!(printed = Files.readString(console.toPath())).contains(text)) {
                assertTrue(System.currentTimeMillis() < end, "waiting for " + text + " in:\n" + printed);
                Thread.sleep(100);
            }
            return printed;
        }

        /** Sends "stop", waits (up to 60 s) until it has ended with exit code 0 and returns its console. */
        public String stop() throws Exception {
            send("stop\n");
            assertTrue(process.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, process.exitValue());
            return Files.readString(console.toPath());
        }
    }
}
