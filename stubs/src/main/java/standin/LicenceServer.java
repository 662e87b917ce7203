/*
 * Stand-in for the licence (activation) server that licensing.LicenseClient calls (README: stand-ins;
 * DESIGN sections 4 and 5). The start command points the JVM's standard proxy settings (https.proxyHost,
 * https.proxyPort, http.*) at this machine, and StandInServer starts this server on that port. It refuses
 * everything: each request, a proxy CONNECT included, is answered 403 Forbidden. No key is ever made.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class LicenceServer {
    private final ServerSocket socket;

    /** Listens on the loopback address at that port. */
    public LicenceServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Answers the connections on a daemon thread. */
    public void start() {
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    refuse(client);
                } catch (IOException e) {
                    // the caller went away; take the next one
                }
            }
        }, "Licence server stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads the request's head (and its body, if it says how long one is) and answers 403. */
    private static void refuse(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        long bodyLength = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                bodyLength = Long.parseLong(line.substring("content-length:".length()).trim());
            }
        }
        in.skipNBytes(bodyLength);
        OutputStream out = client.getOutputStream();
        out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }
}
