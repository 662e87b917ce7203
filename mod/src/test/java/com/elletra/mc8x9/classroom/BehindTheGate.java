package com.elletra.mc8x9.classroom;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import com.elletra.mc8x9.BuildConfig;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.classroom.cloud.Server;
import com.elletra.mc8x9.licensing.LicenseInfo;

/**
 * Test code only: takes the started mod behind the licence gate. It gives Main the licensed state that a licence
 * server's answer would (its licenseInfo with max_number seats) and runs Main's own startClassroomMode on the server
 * thread, as serverStarted does after a licence. Nothing in the product does this; the licence stand-in refuses.
 */
public final class BehindTheGate {
    private BehindTheGate() {
    }

    /** Gives Main a licence of SEATS seats and runs its classroom start; the school is then Main.instance.getSchool(). */
    public static void startClassroom(int seats) throws Exception {
        TestServer.onServer(() -> {
            LicenseInfo licence = new LicenseInfo();
            licence.name = "test licence";
            licence.max_number = seats;
            Field licenseInfo = Main.class.getDeclaredField("licenseInfo");
            licenseInfo.setAccessible(true);
            licenseInfo.set(Main.instance, licence);
            runMain("startClassroomMode");
            return null;
        });
    }

    /**
     * The cloud school: selects the Meiko flavour as a Meiko build would (BuildConfig, loaded here first, reads the
     * classpath resource "flavour" through the thread's context class loader), then startClassroom. With
     * classroomUseCloudDb and the cloudDb*Override settings, Main's start makes a SchoolCloud.
     */
    public static void startCloudClassroom(int seats) throws Exception {
        File build = TestServer.newRunDir("flavour");
        Files.writeString(new File(build, "flavour").toPath(), "Meiko");
        TestServer.onServer(() -> {
            Thread thread = Thread.currentThread();
            ClassLoader loader = thread.getContextClassLoader();
            try (URLClassLoader meiko = new URLClassLoader(new URL[] {build.toURI().toURL()}, loader)) {
                thread.setContextClassLoader(meiko);
                return BuildConfig.Flavour;
            } finally {
                thread.setContextClassLoader(loader);
            }
        });
        startClassroom(seats);
    }

    /**
     * The rest of serverStarted's cloud part, through Main's own methods: registers this server in the cloud database
     * (or finds its record), checks that its URL answers, and gives it the seats of its active flag (100, else 0).
     */
    public static Server registerCloudServer() throws Exception {
        return TestServer.onServer(() -> {
            Server server = (Server) runMain("registerServer");
            runMain("checkServerAccessibility", server.getUrl());
            runMain("updateLicenseInfo", server.getName(), server.isActive() ? 100 : 0);
            return server;
        });
    }

    /** Runs Main's own private method of that name with the arguments and returns what it returned. */
    public static Object runMain(String method, Object... args) throws Exception {
        Method declared = Arrays.stream(Main.class.getDeclaredMethods()).filter(m -> m.getName().equals(method))
                .findFirst().orElseThrow();
        declared.setAccessible(true);
        return declared.invoke(Main.instance, args);
    }
}
