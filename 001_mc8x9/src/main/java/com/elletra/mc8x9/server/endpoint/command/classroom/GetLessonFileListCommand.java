/*
 * Lists the program files, resource files and modules stored in a student's code folder for one
 * lesson. The request is checked in a fixed order: lessonId, then studentId, then that the school
 * exists, that the lesson exists, and that the lesson has a code editor. The first failing check
 * returns its own FailedRes. Only after every check passes does FileManager resolve the folder and
 * scan it three times, and each scan is mapped into its own value list.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.GetLessonFileListReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonFileListRes;
import com.elletra.mc8x9.server.endpoint.values.LessonFileVal;
import com.elletra.mc8x9.server.endpoint.values.LessonModuleVal;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class GetLessonFileListCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        final GetLessonFileListReq request = gson.fromJson(jsonObject, GetLessonFileListReq.class);
        final String lessonId = request.getLessonId();

        // The lessonId is checked only for presence here; it is checked again further down by
        // requiring that the school actually knows the lesson.
        if (StringUtils.isNullOrEmpty(lessonId)) {
            return new FailedRes("Bad request, lessonId is null or empty");
        }

        // A studentId in the request takes priority, and the student bound to this connection is
        // the fallback. An empty string in the request is not replaced, so it fails the next
        // check.
        final String studentId = request.getStudentId() == null ? endpoint.getStudentId() : request.getStudentId();
        if (StringUtils.isNullOrEmpty(studentId)) {
            return new FailedRes("Bad request, studentId is null or empty");
        }
        // The student id becomes part of the folder path passed to getLessonCodeFolder, so it must
        // be a single path segment.
        if (!isPlainName(studentId)) {
            return new FailedRes("Bad request, studentId is invalid");
        }

        final IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        final Optional<School> school = gameClient.getSchool();
        if (!school.isPresent()) {
            return new FailedRes("School doesn't exist");
        }

        final Optional<Lesson> lesson = school.get().getLesson(lessonId);
        if (!lesson.isPresent()) {
            return new FailedRes("Lesson doesn't exist");
        }
        if (!lesson.get().isCodeEditor()) {
            return new FailedRes("Lesson does not have code editor");
        }

        // All three listings below read this same folder, so they always describe one student's
        // copy of one lesson.
        final File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);

        final List<LessonFileVal> programVals = FileManager.get()
                .getPrograms(codeFolder)
                .stream()
                .map(LessonFileVal::new)
                .collect(Collectors.toList());

        final List<LessonFileVal> resourceVals = FileManager.get()
                .getResources(codeFolder)
                .stream()
                .map(LessonFileVal::new)
                .collect(Collectors.toList());

        final List<LessonModuleVal> moduleVals = FileManager.get()
                .getModules(codeFolder)
                .stream()
                .map(LessonModuleVal::new)
                .collect(Collectors.toList());

        return new LessonFileListRes(programVals, resourceVals, moduleVals);
    }

    /**
     * A name passes only if java.io.File sees it as its own last segment. For example, "s01" gives
     * back "s01" and passes, while "x/s01" gives back "s01" and fails. "." and ".." are their own
     * last segments, so they are rejected explicitly.
     */
    private static boolean isPlainName(String name) {
        return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }
}
