/*
 * Creates a student after checking that a school exists, the id is non-null and the id is not
 * already in use. The classroom comes from the supervisor logged in on this endpoint when that
 * supervisor has one, and from the request otherwise. In cloud mode with a SchoolCloud, the
 * student can also be activated on the cloud, which brings back its state-change history. The
 * request's state changes are then stored as well. The created student is returned in a
 * StudentEditInfoRes.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.AddStudentInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentEditInfoRes;
import com.elletra.mc8x9.server.endpoint.values.StudentEditInfoVal;

import java.util.Optional;

public class AddStudentInfoCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        AddStudentInfoReq request = gson.fromJson(jsonObject, AddStudentInfoReq.class);
        StudentEditInfoVal edit = request.getStudentEditInfo();

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        Optional<School> maybeSchool = gameClient.getSchool();
        if (!maybeSchool.isPresent()) {
            return new FailedRes("failed", "School was null");
        }

        if (edit.getId() == null) {
            return new FailedRes("failed", "ID cannot be null.");
        }

        School school = maybeSchool.get();
        String studentId = edit.getId();

        Optional<Student> maybeStudent = school.getStudent(studentId);
        if (maybeStudent.isPresent()) {
            return new FailedRes("failed", "Student id already used");
        }

        String supervisorId = endpoint.getSupervisorId();
        // If the supervisor is not found, or has a null classroom id, map leaves the Optional
        // empty and the request's classroomId is used instead.
        Optional<String> supervisorClassroomId = school.getSupervisor(supervisorId).map(Supervisor::getClassroomId);
        String classroomId = supervisorClassroomId.orElse(edit.getClassroomId());

        Student student = school.createStudent(classroomId, studentId, edit.getName(), edit.getPassword(), null, edit.getEarnedBlocks());

        // If it is school cloud mode, save on cloud too
        if(gameClient.isCloudMode() && gameClient.getSchoolCloud().isPresent()) {
            SchoolCloud schoolCloud = gameClient.getSchoolCloud().get();

            if (edit.doActivate()) {
                // A null result from assignStudent leaves the new student's history as
                // createStudent set it.
                Student studentAfterAssign = schoolCloud.assignStudent(studentId);
                if (studentAfterAssign != null) {
                    student.setStateChangesHistory(studentAfterAssign.getStateChangesHistory());
                }
            }

            // State changes are set both on the returned student object and, through
            // updateStudent, on the school's stored record, so the response and the stored data
            // agree.
            student.setStateChanges(edit.getStateChanges());

            school.updateStudent(student.getId(), it -> {
                it.setStateChanges(edit.getStateChanges());
            });
        }

        return new StudentEditInfoRes(student);
    }

}
