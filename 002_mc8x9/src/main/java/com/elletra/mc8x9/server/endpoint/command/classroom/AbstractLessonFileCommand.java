/*
 * Base for lesson-file commands: a subclass calls parseAndValidateRequest with its concrete
 * request class, and the method decodes the JSON and fills the protected request, lessonId,
 * studentId and lesson fields in that order. It returns a FailedRes at the first check that fails,
 * or null once the lesson exists and has an editor. Subclasses must stop on a non-null result,
 * because the fields after the failing check are left unset or hold values from an earlier call.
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
import com.elletra.mc8x9.server.endpoint.protocol.request.ILessonFileReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.utils.StringUtils;

import java.util.Optional;

public abstract class AbstractLessonFileCommand<T extends ILessonFileReq> extends ServerCommand {
    protected T request;
    protected String lessonId;
    protected String studentId;
    protected Lesson lesson;

    BaseProtocol parseAndValidateRequest(Craft8x9Endpoint endpoint, JsonObject jsonObject, Class<T> type) {
        this.request = gson.fromJson(jsonObject, type);
        this.lessonId = this.request.getLessonId();
        if(StringUtils.isNullOrEmpty(this.lessonId)) {
            return new FailedRes("Bad request, lessonId is null or empty");
        }

        // The request's studentId takes priority, and the endpoint's is used only when it is null;
        // an empty string in the request is not replaced and fails the check below.
        this.studentId = this.request.getStudentId() == null ? endpoint.getStudentId() : this.request.getStudentId();
        if(StringUtils.isNullOrEmpty(this.studentId)) {
            return new FailedRes("Bad request, studentId is null or empty");
        }

        // Retrieve school
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        Optional<School> school = gameClient.getSchool();
        if(!school.isPresent()) {
            return new FailedRes("School doesn't exist");
        }

        // Retrieve lesson
        Optional<Lesson> lessonOptional = school.get().getLesson(this.lessonId);
        if(!lessonOptional.isPresent()) {
            return new FailedRes("Lesson doesn't exist");
        } else {
            this.lesson = lessonOptional.get();
        }

        // Lessons with neither a code editor nor a Blockly editor have no files to work on, so
        // they are rejected.
        if(!this.lesson.isCodeEditor() && !this.lesson.isBlocklyEditor()) {
            return new FailedRes("Lesson does not have an editor");
        }

        return null;
    }
}
