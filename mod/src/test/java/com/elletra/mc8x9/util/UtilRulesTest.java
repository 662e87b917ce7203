/*
 * Tests two utility rules: NetworkUtil.getContents yields null on any failure, and ModConfig picks
 * up the Configuration Forge loaded and rereads it on a change. The first test runs a local JDK
 * HTTP server and two raw sockets to produce a good answer, a missing path, a refused connection
 * and a silent one. The second test points Forge's ConfigManager at a temporary folder and edits
 * the written file. It then reaches private members by reflection.
 */
package com.elletra.mc8x9.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.utils.NetworkUtil;
import com.sun.net.httpserver.HttpServer;

import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;

/** The rules and error paths the utilities' jobs rest on. */
class UtilRulesTest {
    /**
     * JUnit injects a fresh empty folder for each test, so the config file starts from defaults.
     */
    @TempDir
    File folder;

    /** NetworkUtil.getContents: the body, or null when the request fails, finds nothing or times out. */
    @Test
    void getContentsGivesNullOnFailure() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/ok", exchange -> {
            // "ÿes" is four bytes in UTF-8 (two for ÿ), and the Content-Length must be the byte
            // count, not the character count.
            byte[] body = "\u00ffes".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // "silent" accepts connections into its backlog but never reads, while "closed" only
        // reserves a free port and is closed before use, so connecting there is refused.
        try (ServerSocket silent = new ServerSocket(0); ServerSocket closed = new ServerSocket(0)) {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            assertEquals("\u00ffes", NetworkUtil.getContents(base + "/ok", 2000));
            // No context handles /missing, so the server answers 404.
            assertNull(NetworkUtil.getContents(base + "/missing", 2000));
            int closedPort = closed.getLocalPort();
            closed.close();
            assertNull(NetworkUtil.getContents("http://127.0.0.1:" + closedPort + "/", 2000));
            // connected (in the backlog) but never answered
            long start = System.currentTimeMillis();
            assertNull(NetworkUtil.getContents("http://127.0.0.1:" + silent.getLocalPort() + "/", 500));
            // A 500 ms timeout returning within 5 seconds shows the timeout is applied rather than
            // blocking.
            assertTrue(System.currentTimeMillis() - start < 5000);
        } finally {
            http.stop(0);
        }
    }

    /**
     * The config file round trip: ModConfig finds the Configuration Forge made for mc8x9.cfg in ConfigManager's CONFIGS
     * (through ReflectionUtil), and a config change reads each setting back from the file under its own name.
     */
    @Test
    void modConfigReadsTheFileForgeLoaded() throws Throwable {
        ConfigManager.register(ModConfig.class, folder);
        ConfigManager.sync("mc8x9", Config.Type.INSTANCE);
        File file = new File(folder, "mc8x9.cfg");
        // The file changes only on disk, so speed stays 15 in memory until the change event below.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("I:speed=15", "I:speed=7"));

        // CONFIGS is a private static map keyed by the config file's absolute path.
        MethodHandle configs = ReflectionUtil.findFieldGetter(ConfigManager.class, "CONFIGS");
        @SuppressWarnings("unchecked")
        Map<String, Configuration> loaded = (Map<String, Configuration>) configs.invokeExact();
        Method getConfiguration = Class.forName("com.elletra.mc8x9.config.ModConfig$ConfigurationHolder").getDeclaredMethod("getConfiguration");
        getConfiguration.setAccessible(true);
        // assertSame requires the very instance Forge holds, not an equal copy.
        assertSame(loaded.get(file.getAbsolutePath()), getConfiguration.invoke(null));
        assertEquals(new File(folder, "8x9craft").getAbsolutePath(), ModConfig.storage);

        Method onConfigChanged = getConfiguration.getDeclaringClass().getDeclaredMethod("onConfigChanged", ConfigChangedEvent.OnConfigChangedEvent.class);
        onConfigChanged.setAccessible(true);
        // The event carries the mod id "mc8x9" and rereads the edited file, so speed becomes 7.
        onConfigChanged.invoke(null, new ConfigChangedEvent.OnConfigChangedEvent("mc8x9"));
        assertEquals(7, ModConfig.speed);
        assertFalse(ModConfig.cloudDbUseOverrides);
        // A missing field yields null rather than an exception.
        assertNull(ReflectionUtil.findFieldGetter(ConfigManager.class, "NO_SUCH_FIELD"));
    }
}
