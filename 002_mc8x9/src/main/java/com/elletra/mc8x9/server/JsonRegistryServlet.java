package com.elletra.mc8x9.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IRegistries;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.http.MimeTypes;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves under /data what the registries project for the editor: the items and blocks as JSON,
 * and the items, blocks and entities typings. Any other name is a data file of the mod, read
 * through the config's data stream.
 */
public class JsonRegistryServlet extends HttpServlet {

    private static final Gson gson = new GsonBuilder().create();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse response)
            throws ServletException, IOException {

        String path = req.getPathInfo();

        // Path info is null for a bare "/data" request.
        if (StringUtils.isNullOrEmpty(path) || !path.startsWith("/") || path.length() == 1) {
            response.setStatus(404);
            return;
        }

        String name = path.substring(1);
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        IRegistries registries = gameClient.getRegistries();

        switch (name) {
            case "items.json":
                write(response, "application/json", registries.itemsWithSubsJson());
                return;
            case "blocks.json":
                write(response, "application/json", gson.toJson(registries.blocks().values()));
                return;
            case "items.d.ts":
                write(response, "text/plain", registries.itemsWithSubsTypings());
                return;
            case "blocks.d.ts":
                write(response, "text/plain", registries.blocksTypings());
                return;
            case "entities.d.ts":
                write(response, "text/plain", registries.entitiesTypings());
                return;
            default:
                break;
        }

        // Data files bundled with the mod; a name that is not there gives 404.
        try (InputStream in = gameClient.getConfig().getDataStream(name)) {
            if (in == null) {
                response.setStatus(404);
                return;
            }
            String mime = MimeTypes.getDefaultMimeByExtension(name);
            response.setContentType(mime != null ? mime : "application/octet-stream");
            try (OutputStream out = response.getOutputStream()) {
                IOUtils.copy(in, out);
            }
        }
    }

    /**
     * A projection that is not built yet (null) gives 404.
     */
    private static void write(HttpServletResponse response, String contentType, String text) throws IOException {
        if (text == null) {
            response.setStatus(404);
            return;
        }
        response.setContentType(contentType);
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(text);
    }
}
