package com.elletra.mc8x9.server;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jetty.http.MimeTypes;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@MultipartConfig
public class ImageHandlerServlet extends HttpServlet {


    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse response)
            throws ServletException, IOException {


        String path = req.getPathInfo();

        // A request to /images with nothing after it has null or empty path info and gets 404.
        if (StringUtils.isNullOrEmpty(path) || !path.startsWith("/")) {

            response.setStatus( 404 );
            return;
        }

        // Reads the mode through the static server instance, so a Craft8x9WebServer must have been
        // constructed.
        if (Craft8x9WebServer.instance().gameClient.isCloudMode()){
            doGetCloud(req, response);
        }else {
            doGetLocal(req, response);
        }

    }

    private void doGetCloud(HttpServletRequest req, HttpServletResponse response) throws IOException {
        // At least one of lessonId or stageId must be present, otherwise the result is 404.
        List<String> validParams = Arrays.asList("lessonId","stageId");

        boolean hasValidParam = false;
        for (String paramName : validParams) {
            if (req.getParameterValues(paramName) != null){
                hasValidParam = true;
            }
        }
        // If none of the accepted parameters are found then return
        if (!hasValidParam){
            response.setStatus( 404 );
            return;
        }

        String path = req.getPathInfo();
        // The MIME type comes from the last path segment, e.g. /x/thumb.png gives image/png; an
        // unknown extension gives 500.
        String mime = MimeTypes.getDefaultMimeByExtension(new File(path).getName());
        if (mime == null) {
            response.setStatus(500);
            return;
        }

        byte[] thumbnail = null;
        // lessonId wins when both parameters are given, and only the first value of each is used.
        if (req.getParameterValues("lessonId") != null) {
            String lessonId = req.getParameterValues("lessonId")[0];
            thumbnail = Craft8x9WebServer.instance().gameClient.getSchoolCloud().flatMap(schoolCloud -> schoolCloud.getLesson(lessonId)).map(Lesson::getThumbnail).orElse(null);
        }else if (req.getParameterValues("stageId") != null){
            String stageId = req.getParameterValues("stageId")[0];
            thumbnail = Craft8x9WebServer.instance().gameClient.getSchoolCloud().flatMap(schoolCloud -> schoolCloud.getStage(stageId)).map(Stage::getThumbnail).orElse(null);
        }

        // Covers a missing school cloud, an unknown lesson or stage, and a null thumbnail.
        if (thumbnail == null) {
            response.setStatus(500);
            return;
        }

        response.setContentType(mime);
        response.setContentLength(thumbnail.length);
        try (ByteArrayInputStream in = new  ByteArrayInputStream(thumbnail);
             OutputStream out = response.getOutputStream())
        {

            byte[] buf = new byte[1024];
            int count = 0;
            while ((count = in.read(buf)) >= 0) {
                out.write(buf, 0, count);
            }
        }
        response.setStatus( 200 );
    }

    private void doGetLocal(HttpServletRequest req, HttpServletResponse response) throws IOException {
        String path = req.getPathInfo();

        File imagesFolder = new File(FileManager.get().getClassroomFolder(), "images");
        // The path info is appended to "images", so it may contain ".." segments; the check below
        // resolves them.
        File file = new File(FileManager.get().getClassroomFolder(), "images" + path);

        // For example, path /../secret.txt resolves outside the images folder and gets 404, as do
        // directories and missing files.
        if (!isInside(imagesFolder, file) || !file.isFile()) {
            response.setStatus( 404 );
            return;
        }

        ServletContext cntx= req.getServletContext();
        String mime = cntx.getMimeType( file.getName() );
        if( mime == null )
        {
            response.setStatus( 500 );
            return;
        }
        response.setContentType(mime);
        response.setContentLength((int)file.length());

        try (FileInputStream in = new FileInputStream(file);
             OutputStream out = response.getOutputStream())
        {

            byte[] buf = new byte[1024];
            int count = 0;
            while ((count = in.read(buf)) >= 0) {
                out.write(buf, 0, count);
            }
        }
        response.setStatus( 200 );

    }

    /**
     * Compares canonical paths, so symlinks and ".." are resolved first. The trailing separator
     * stops a sibling such as images2 from matching, and the base folder itself never counts as
     * inside.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }
}
