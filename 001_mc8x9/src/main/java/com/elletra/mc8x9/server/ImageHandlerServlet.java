/*
 * Serves image files from the images folder inside the classroom folder for GET requests under
 * /images. doGet maps the path info to a file, answers 404 for paths that resolve outside that
 * folder or name no file, takes the MIME type from the servlet context and streams the file in
 * 1024-byte chunks.
 */
package com.elletra.mc8x9.server;

import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A Servlet to serve images from the classroom folder
 * 
 */
@MultipartConfig
public class ImageHandlerServlet extends HttpServlet {


    /** 
     * {@inheritDoc}
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // For /images/cat.png this is /cat.png; a bare /images gives no path, which skips straight
        // to status 200 with no body.
        String path = request.getPathInfo(); // The URI following the Servlet
        System.out.println(path);

        if (!StringUtils.isNullOrEmpty(path) && path.startsWith("/")) {
            // The file is the path requested, below the images folder.
            File file = new File(FileManager.get().getClassroomFolder(), "images"+path);
            File imagesFolder = new File(FileManager.get().getClassroomFolder(), "images");

            // Checked on canonical paths, so /../secret.txt, which resolves above the images
            // folder, gets 404 before any file is opened.
            if (!isInsideFolder(imagesFolder, file)) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }

            ServletContext cntx = request.getServletContext();

            String mime = cntx.getMimeType(file.getName());

            // The MIME type comes only from the file name, so an unknown extension gives 500 even
            // when the file exists.
            if(mime == null){
                response.setStatus(500);
                return;
            }
            else 
            {
                if (!file.isFile()) {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND);
                    return;
                }
                response.setContentType(mime);
                response.setContentLength((int)file.length());
                try (FileInputStream input = new FileInputStream(file);
                        OutputStream output = response.getOutputStream();){

                    byte[] buf = new byte[1024];
                    int count = 0;
                    while ((count = input.read(buf)) >= 0) {
                        output.write(buf, 0, count);
                    }
                }
            }
        } 
        response.setStatus(HttpServletResponse.SC_OK);
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The separator is appended so a sibling folder does not pass the prefix test: base
        // /c/images and target /c/images2/a.png fail against /c/images/. The images folder itself
        // also fails, giving 404.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
 
}
