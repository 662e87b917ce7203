package com.elletra.mc8x9;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionStage;

import com.elletra.mc8x9.database.WorldStorage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.entity.player.EntityPlayerMP;

/** What the browser editor does on the wire: a websocket to the mod's web server on loopback, JSON text messages. */
public final class EditorClient implements WebSocket.Listener, AutoCloseable {
    private final List<JsonObject> received = new ArrayList<>();
    private final StringBuilder partial = new StringBuilder();
    private final WebSocket socket;
    /** The "accept" answer to the login of loginAs. */
    public JsonObject accepted;

    public EditorClient(String path) {
        socket = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://127.0.0.1:25580" + path), this).join();
    }

    public EditorClient() {
        this("/8x9craft/json");
    }

    /**
     * The player (joining if need be) asks for the editor with /js, which hands them their key (the link
     * codeEditor?id=KEY); the editor logs in with that key and gets the "accept" answer.
     */
    public static EditorClient loginAs(String name) throws Exception {
        TestServer.join(name);
        TestServer.send(name + " /js");
        EntityPlayerMP player = TestServer.player(name);
        String key = WorldStorage.get(player.func_130014_f_()).getPlayerKey(player.func_110124_au());
        EditorClient editor = new EditorClient();
        editor.send("login", "key", key);
        editor.accepted = editor.await("accept");
        return editor;
    }

    /** Sends the text as it is. */
    public void sendText(String json) {
        socket.sendText(json, true).join();
    }

    /** Sends {"cmd": cmd, key: value, ...}. */
    public void send(String cmd, Object... keysAndValues) {
        JsonObject message = new JsonObject();
        message.addProperty("cmd", cmd);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Boolean) {
                message.addProperty((String) keysAndValues[i], (Boolean) value);
            } else {
                message.addProperty((String) keysAndValues[i], String.valueOf(value));
            }
        }
        sendText(message.toString());
    }

    /** Selects the hakkun and subscribes to its world updates (the remote view), which bring what it says too. */
    public void watch(String crabUuid) {
        send("notifyselected", "crabUuid", crabUuid, "subscribeWorldUpdates", true);
    }

    /** Runs the program (its TypeScript source and the JavaScript compiled from it) on the hakkun. */
    public void run(String crabUuid, String programName, String source, String compiledSource) {
        send("run", "crabUuid", crabUuid, "basePath", "/", "programName", programName, "source", source,
                "compiledSource", compiledSource);
    }

    /** Takes the first message received with this "cmd" (others stay), waiting for it up to 20 s. */
    public JsonObject await(String cmd) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        synchronized (received) {
            while (true) {
                for (JsonObject message : received) {
                    if (message.has("cmd") && cmd.equals(message.get("cmd").getAsString())) {
                        received.remove(message);
                        return message;
                    }
                }
                long left = end - System.currentTimeMillis();
                assertTrue(left > 0, "no \"" + cmd + "\" message within 20 s, received " + received);
                received.wait(left);
            }
        }
    }

    /** Takes the first message received, whatever it is, waiting for one up to 20 s. */
    public JsonObject awaitAny() throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        synchronized (received) {
            while (received.isEmpty()) {
                long left = end - System.currentTimeMillis();
                assertTrue(left > 0, "no message within 20 s");
                received.wait(left);
            }
            return received.remove(0);
        }
    }

    /** Whether a message with this cmd has come and not been taken yet. */
    public boolean hasReceived(String cmd) {
        synchronized (received) {
            return received.stream().anyMatch(m -> m.has("cmd") && cmd.equals(m.get("cmd").getAsString()));
        }
    }

    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
        partial.append(data);
        if (last) {
            synchronized (received) {
                received.add(JsonParser.parseString(partial.toString()).getAsJsonObject());
                received.notifyAll();
            }
            partial.setLength(0);
        }
        webSocket.request(1);
        return null;
    }

    @Override
    public void close() {
        socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
    }
}
