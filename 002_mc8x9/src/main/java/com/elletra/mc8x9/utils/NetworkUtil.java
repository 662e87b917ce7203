package com.elletra.mc8x9.utils;

import com.elletra.mc8x9.config.ModConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtil {

    /**
     * The base URL ("http://address:port/") under which other machines reach this server. The
     * address is the hostname setting when it is set; else the local one the system routes outward
     * traffic from: connecting a UDP socket picks the route without sending anything. Without a
     * route the loopback address is used.
     */
    public static String getServerAddressUDP() {
        String address = ModConfig.hostname;
        if (StringUtils.isNullOrEmpty(address)) {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.connect(InetAddress.getByName("8.8.8.8"), 10002);
                address = socket.getLocalAddress().getHostAddress();
            } catch (IOException | RuntimeException e) {
                Logger.warn("Could not find the outward address: %s", e.toString());
                address = InetAddress.getLoopbackAddress().getHostAddress();
            }
        }
        return "http://" + address + ":" + ModConfig.port + "/";
    }

    /**
     * The body of a GET request as UTF-8 text, or null when the request fails or times out.
     */
    public static String getContents(String url, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Logger.debug("GET %s failed: %s", url, e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
