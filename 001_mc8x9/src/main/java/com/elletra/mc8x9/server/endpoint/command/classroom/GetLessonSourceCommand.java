/*
 * Loads the workspace source of a given lesson from a student's lesson folder and returns it as a
 * LessonCodeRes. The student id is optional. When it is present, it must be a single plain path
 * segment. The method returns null when the game client has no school or does not know the lesson.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.GetLessonCodeReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonCodeRes;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;

public class GetLessonSourceCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        GetLessonCodeReq request = gson.fromJson(jsonObject, GetLessonCodeReq.class);
        String lessonId = request.getLessonId();
        String studentId = request.getStudentId();
        // A null studentId skips this check and is passed on to getStudentLessonFolder as null.
        // Only a supplied id has to be a plain name.
        if (studentId != null && !isPlainName(studentId)) {
            return new FailedRes("failed", "Student id is invalid");
        }
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        BaseProtocol res = gameClient.getSchool()
            .map(school -> {
                return school.getLesson(lessonId)
                        .map(lesson -> {
                            String fname = lesson.getWorkspaceFilename();
                            // The folder comes from the endpoint, the lesson and the possibly null
                            // studentId. The file inside it is named by the lesson's workspace
                            // filename.
                            File lessonFolder = FileManager.get().getStudentLessonFolder(endpoint, lesson, studentId);
                            String source = FileManager.get().load(lessonFolder, fname);

                            return new LessonCodeRes(source);
                            })
                        .orElse(null);
            }).orElse(null);
        // A null result, which means no school or no such lesson, reaches the caller as null
        // rather than as a FailedRes.
        if(res != null)
        {
            return res;
        }
        return null;
    }

    /**
     * A name is accepted only when File.getName returns it unchanged and it is neither "." nor
     * "..". For example, "s01" passes, while "x/s01" becomes "s01" and is rejected.
     */
    private static boolean isPlainName(String name) {
        return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }
}
