package com.elletra.mc8x9.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionStage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The browser editor's side of the wire: a websocket to the mod's web server, JSON text messages. */
final class EditorSocket implements WebSocket.Listener, AutoCloseable {
    private final List<JsonObject> received = new ArrayList<>();
    private final StringBuilder partial = new StringBuilder();
    private final WebSocket socket;

    EditorSocket() {
        socket = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://127.0.0.1:25580/8x9craft/json"), this).join();
    }

    /** Sends {"cmd": cmd, key: value, ...}. */
    void send(String cmd, Object... keysAndValues) {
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
        socket.sendText(message.toString(), true).join();
    }

    /** Takes the first message received with this "cmd" (the others stay), waiting up to 20 s for it. */
    JsonObject await(String cmd) throws InterruptedException {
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
