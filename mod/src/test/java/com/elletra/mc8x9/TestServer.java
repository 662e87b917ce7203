package com.elletra.mc8x9;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * The mod started in the stand-in server, as the README's start does, inside the test's JVM (each test class runs in
 * a JVM of its own, so a class starts it once). What the server prints is kept, so a test can read what a console
 * line brought back.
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
        File runDir = Files.createTempDirectory(new File(".").toPath(), name).toFile();
        StandInServer.start(new File(System.getProperty("mc8x9.classes")), runDir);
        return runDir;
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
}
