/*
 * Serves files under /files/ for HTTP GET requests, choosing the source by the game client's mode.
 * In classroom mode it needs studentId and lessonId query parameters, and either streams the named
 * resource from the school cloud or serves it from the lesson code folder. Otherwise it needs
 * playerUuid and serves from that player's source folder. The folder paths point the handler's
 * single resource base at the folder and then delegate to Jetty's ResourceHandler, which is why
 * both helpers are synchronized on the handler.
 */
package com.elletra.mc8x9.server.endpoint;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Resource;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.util.FileManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jetty.http.MimeTypes;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.ResourceHandler;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlayerResourceHandler extends ResourceHandler {
    public void handle(String target, org.eclipse.jetty.server.Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Non-GET requests and paths outside /files/ return without touching the response.
        boolean shouldHandle = request.getMethod().equals("GET") && target.startsWith("/files/");
        if (!shouldHandle) {
            return;
        }

        if (Craft8x9WebServer.instance().gameClient.isClassroomMode()) {
            handleClassroom(target, baseRequest, request, response);
        } else {
            handleFree(target, baseRequest, request, response);
        }
    }

    private synchronized void handleClassroom(String target, org.eclipse.jetty.server.Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // If either parameter is missing, the method returns without writing a response; when a
        // parameter is repeated, only its first value is used.
        List<String> requiredParams = Arrays.asList("studentId", "lessonId");
        boolean shouldHandle = request.getParameterMap().keySet().containsAll(requiredParams);
        if (!shouldHandle) {
            return;
        }

        String studentId = request.getParameterValues("studentId")[0];
        String lessonId = request.getParameterValues("lessonId")[0];

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        // The cloud is used only when cloud mode is on and a school cloud exists; otherwise the
        // local lesson folder serves the file.
        if (gameClient.isCloudMode() && gameClient.getSchoolCloud().isPresent()) {
            // For example "/files/main.ts" gives filename "main.ts" and resource name
            // "codeworkspace/main.ts".
            String filename = target.replaceFirst("^/files/", "");
            String name = "codeworkspace/" + filename;
            // An extension with no known MIME type is answered with 500 before any resource is
            // fetched.
            String mime = MimeTypes.getDefaultMimeByExtension(filename);
            if (mime == null) {
                response.setStatus(500);
                return;
            }

            byte[] resource = gameClient.getSchoolCloud()
                    .flatMap(schoolCloud -> schoolCloud.findResource(studentId, lessonId, name))
                    .map(Resource::getContents)
                    .orElse(null);
            if (resource == null) {
                response.setStatus(500);
                return;
            }

            response.setContentType(mime);
            // Headers are set before the body is written, because writing to the output stream
            // commits them.
            response.setContentLength(resource.length);
            try (ByteArrayInputStream in = new ByteArrayInputStream(resource);
                 OutputStream out = response.getOutputStream() ) {

                // Copies in 1 KB chunks until read returns -1; the try block closes both streams.
                byte[] buf = new byte[1024];
                int count = 0;
                while ((count = in.read(buf)) >= 0) {
                    out.write(buf, 0, count);
                }
            }
            response.setStatus(200);
        } else {
            File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
            // The resource base is shared by every request on this handler, so the synchronized
            // method keeps another request from swapping it while this one is served.
            setResourceBase(codeFolder.getAbsolutePath());
            // Only "/files" is removed and the leading slash is kept: "/files/a/b.js" becomes
            // "/a/b.js", which is resolved against the base as the path info.
            target = target.replaceFirst("^/files", "");
            ((org.eclipse.jetty.server.Request) request).setPathInfo(target);
            super.handle(target, baseRequest, request, response);
        }
    }

    private synchronized void handleFree(String target, org.eclipse.jetty.server.Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        List<String> requiredParams = Arrays.asList("playerUuid");
        boolean shouldHandle = request.getParameterMap().keySet().containsAll(requiredParams);
        if (!shouldHandle) {
            return;
        }

        String playerUuid = request.getParameterValues("playerUuid")[0];
        // The first playerUuid value selects the source folder that becomes the resource base.
        File sourceFolder = FileManager.get().getSourceFolder(playerUuid);
        request.getPathInfo();
        setResourceBase(sourceFolder.getAbsolutePath());

        target = target.replaceFirst("^/files", "");
        ((org.eclipse.jetty.server.Request) request).setPathInfo(target);
        super.handle(target, baseRequest, request, response);
    }


}
