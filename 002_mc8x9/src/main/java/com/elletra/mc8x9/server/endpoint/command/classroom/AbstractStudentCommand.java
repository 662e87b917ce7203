/*
 * Base for commands that act on the endpoint's logged-in student: init takes the student id from
 * the endpoint, then resolves the school and that student and stores all three in protected
 * fields. It returns a FailedRes at the first missing piece and null when everything was found. A
 * subclass must call init first and return its result whenever it is non-null, since the later
 * fields are not set after a failure.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.utils.StringUtils;

import java.util.Optional;

public abstract class AbstractStudentCommand extends ServerCommand {
    protected String studentId;
    protected School school;
    protected Student student;

    protected BaseProtocol init(Craft8x9Endpoint endpoint) {
        this.studentId = endpoint.getStudentId();
        if(StringUtils.isNullOrEmpty(this.studentId)) {
            return new FailedRes("Student id is null or empty.");
        }

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        Optional<School> maybeSchool = gameClient.getSchool();
        if(!maybeSchool.isPresent()) {
            return new FailedRes("School doesn't exist");
        }
        this.school = maybeSchool.get();

        Optional<Student> maybeStudent = this.school.getStudent(this.studentId);
        if(!maybeStudent.isPresent()) {
            return new FailedRes("failed", "Student was not found");
        }
        this.student = maybeStudent.get();

        return null;
    }
}
