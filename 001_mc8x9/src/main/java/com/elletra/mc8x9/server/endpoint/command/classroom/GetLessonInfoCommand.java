/*
 * Builds the full state of the lesson a student is currently on, for the student bound to this
 * connection. The method checks, in order, that a student is bound, that a school exists, that the
 * student has a current lesson, and that the student record exists. It then loads the lesson's
 * workspace source and the plain files under the lesson folder's "files" subfolder. It also
 * resolves the manipulator tied to this student and selection. As a side effect, it stores that
 * manipulator's uuid on the endpoint as the selected one.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonRes;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Optional;

public class GetLessonInfoCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        final String studentId = endpoint.getStudentId();

        if(StringUtils.isNullOrEmpty(studentId))
            return new FailedRes("failed", "This connection was not bind a Student");

        final IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        return gameClient.getSchool()
                .map(school -> {
                    // getCurrentLesson returns null rather than an Optional, so the check is an
                    // explicit null test.
                    final Lesson lesson = school.getCurrentLesson(studentId);
                    if(lesson != null) {
                        return school.getStudent(studentId)
                                .map(student -> {
                                    Optional<Progress> progress = school.getProgress(studentId);
                                    String fname = lesson.getWorkspaceFilename();
                                    // The folder is resolved from the endpoint as well as the
                                    // lesson and student, unlike the code folder used by the
                                    // file-list commands.
                                    File lessonFolder = FileManager.get().getStudentLessonFolder(endpoint, lesson, studentId);
                                    String source = FileManager.get().load(lessonFolder, fname);
                                    // File.listFiles returns null, not an empty array, when the
                                    // "files" folder is missing or cannot be read. In that case
                                    // LessonRes receives null for files. The filter keeps regular
                                    // files only, so subfolders are dropped.
                                    File[] files = new File(lessonFolder, "files").listFiles(new FileFilter() {
                                        @Override
                                        public boolean accept(File pathname) {
                                            return pathname.isFile();
                                        }
                                    });
                                    // The lookup uses both the student's id and the uuid currently
                                    // selected on the endpoint.
                                    Optional<IManipulator> manipulator = gameClient.getManipulatorForStudent(student.getId(), endpoint.getSelectedCrabUuid());
                                    // Writing the found uuid back means later commands that read
                                    // getSelectedCrabUuid, such as LessonFinishCommand, act on
                                    // this same manipulator.
                                    manipulator.ifPresent(m -> setSelectedCrabUuid(endpoint, m.getUniqueId().toString()));
                                    return (BaseProtocol) new LessonRes(lesson, student, manipulator, progress, source, files);
                                })
                                .orElse(new FailedRes("failed", "Student was not found"));
                    }
                    return new FailedRes("failed", "Can not found current lesson");
                })
                .orElse(new FailedRes("failed", "This mode is not classroom"));
    }
}
