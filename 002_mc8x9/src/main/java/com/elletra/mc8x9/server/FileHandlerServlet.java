package com.elletra.mc8x9.server;

import com.elletra.mc8x9.server.events.FileUploadedEvent;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jetty.server.Request;

import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

/**
 * Takes files uploaded to /files (multipart POST) into the source folder of the player named by
 * the playerUuid parameter, and posts a FileUploadedEvent for each, so the player's editors get
 * the new file list.
 */
public class FileHandlerServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse response)
            throws ServletException, IOException {

        String playerUuid = req.getParameter("playerUuid");
        // Source folders are named by the player's UUID; anything else is refused.
        try {
            UUID.fromString(playerUuid);
        } catch (IllegalArgumentException | NullPointerException e) {
            response.setStatus(400);
            return;
        }

        // The server adds this servlet without annotation scanning, so the multipart settings are
        // given to the request here.
        req.setAttribute(Request.MULTIPART_CONFIG_ELEMENT,
                new MultipartConfigElement(System.getProperty("java.io.tmpdir")));

        for (Part part : req.getParts()) {
            // Only the base name of the submitted file is kept.
            String filename = FilenameUtils.getName(part.getSubmittedFileName());
            if (StringUtils.isNullOrEmpty(filename)) {
                continue;
            }

            File file = FileManager.get().getSourceFile(playerUuid, filename);
            try (InputStream in = part.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Logger.info("File uploaded: %s", file.getAbsolutePath());

            Craft8x9WebServer.instance().gameClient.postEvent(new FileUploadedEvent(file.getParentFile(), filename));
        }

        response.setStatus(200);
    }
}
