/*
 * Obtains and releases a license for a game client, first from JSON cached on the client and
 * otherwise by a form POST to the activation server. start parses the reply into LicenseInfo and
 * caches the raw JSON; stop removes the cached entry and posts an end request with the key last
 * recorded. Both run through action, which updates the shared registerCode field, so stop only
 * reaches the server once a start or end call has produced a cache hit or a non-empty reply.
 */
package com.elletra.mc8x9.licensing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LicenseClient {
    /**
     * Minimal reply shape; Gson fills status from the JSON body, and LicenseInfo extends it for
     * startup replies.
     */
    public static class Response {
        public boolean status;
    }

    private static final Gson _gson = new GsonBuilder().create();
    private final static String API_SERVER = "https://activation-host.example";
    private final static Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("activation-host.example", 80));
    /**
     * Only the value "1" routes requests through the proxy above; with "0" the connection is
     * opened directly.
     */
    private final static String proxySwitch = "0";
    /**
     * Key of the last successful exchange; null after any call that got no reply body, which turns
     * stop into a no-op.
     */
    private String registerCode;

    /**
     * Returns the cached or freshly fetched license, or null when the server UUID is missing or
     * the request yields no body.
     */
    public LicenseInfo start(IGameClient gameClient, String licenseKey) {
        return action("/api/startup", gameClient, licenseKey, LicenseInfo.class);
    }

    public void stop(IGameClient gameClient) {
        if (registerCode != null) {
            action("/api/end", gameClient, registerCode, Response.class);
        }
    }

    /**
     * Shared request path: resolves startup from the client cache when possible, otherwise POSTs
     * uuid and license_key to API_SERVER plus the action path and parses the body into classOfT.
     */
    private <T> T action(String action, IGameClient gameClient, String licenseKey, Class<T> classOfT) {
        // A cache hit returns without any network call, yet still records the key so a later stop
        // will send the end request.
        if ("/api/startup".equals(action)) {
            if (gameClient.hasLicenseKey(licenseKey)) {
                String json = gameClient.getLicenseKey(licenseKey);
                T license = _gson.fromJson(json, classOfT);
                registerCode = licenseKey;
                return license;
            }
        } else if ("/api/end".equals(action)) {
            // The cached JSON is dropped before the end request, so the next start for this key
            // must contact the server again.
            gameClient.removeLicenseKey(licenseKey);
        }

        HttpURLConnection con = null;
        StringBuffer result = new StringBuffer();
        StringBuffer formParam = new StringBuffer();
        Map<String, String> params = new HashMap<>();
        String networkkey = LicenseUtil.getServerUUID();
        Logger.info("networkkey:" + networkkey);
        Logger.info("license_key:" + (licenseKey != null ? "***" : null));
        // Returning here leaves registerCode untouched, unlike the empty-reply branch below.
        if (networkkey == null)
            return null;
        params.put("uuid", networkkey);
        params.put("license_key", licenseKey);
        // Produces "k=v&" per entry in HashMap iteration order, so the body always ends with a
        // trailing ampersand.
        params.forEach((k, v) -> formParam.append(k).append("=").append(v).append("&"));

        try {
            URL url = new URL(API_SERVER + action);
            if (proxySwitch.equals("1")) {
                con = (HttpURLConnection) url.openConnection(proxy);
            } else {
                con = (HttpURLConnection) url.openConnection();
            }
            con.setDoOutput(true);
            // Connection attempts give up after 1000 ms; any exception is logged and leaves result
            // empty, leading to a null return.
            con.setConnectTimeout(1000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;");

            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), StandardCharsets.UTF_8);
            out.write(formParam.toString());
            out.close();

            con.connect();

            final int status = con.getResponseCode();
            if (status == 200) {
                InputStream in = con.getInputStream();
                String encoding = con.getContentEncoding();
                // Falls back to UTF-8 when the response carries no Content-Encoding header.
                if (null == encoding) {
                    encoding = "UTF-8";
                }
                InputStreamReader inReader = new InputStreamReader(in, encoding);
                BufferedReader bufReader = new BufferedReader(inReader);
                String line = null;
                while ((line = bufReader.readLine()) != null) {
                    result.append(line);
                }
                bufReader.close();
                inReader.close();
                in.close();
            } else {
                Logger.info("http error status:" + status);
            }
        } catch (Exception e1) {
            Logger.info("license check error " + e1.getMessage());
            e1.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        // A non-200 status, a caught exception or an empty body all land in the else branch and
        // clear registerCode.
        if (result.length() > 0) {
            Logger.info("http result " + result);
            T license = _gson.fromJson(result.toString(), classOfT);
            registerCode = licenseKey;
            if ("/api/startup".equals(action)) {
                // Storing the raw reply lets the next start with the same key take the cache path
                // above.
                gameClient.registerLicenseKey(licenseKey, result.toString());
            }
            return license;
        } else {
            Logger.info("http result was null");
            registerCode = null;
            return null;
        }
    }
}
