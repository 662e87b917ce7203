/*
 * Removes a student from the loaded school by id. It answers with a StudentEditInfoRes built from
 * the removed student, or with a FailedRes when the id is missing, no school is loaded or no such
 * student exists.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.DeleteStudentInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentEditInfoRes;

import java.util.Optional;

public class DeleteStudentInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        DeleteStudentInfoReq request = gson.fromJson(jsonObject, DeleteStudentInfoReq.class);
        String studentId = request.getStudentId();
        
        if (studentId == null) {
            return new FailedRes("failed", "Student id was null");
        }

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

        Optional<BaseProtocol> result = gameClient.getSchool()
            .map(school -> {
                // The student is fetched before removal so that the response can still describe it
                // after removeStudent.
                Optional<Student> student = school.getStudent(studentId);
                if (student.isPresent()) {
                    school.removeStudent(studentId);
                    return new StudentEditInfoRes(student.get());
                }

                return new FailedRes("failed", "Student was not found");
            });

        // The mapped Optional is empty only when getSchool is empty, because the lambda always
        // returns a response; that case yields "School was null".
        return result.orElse(new FailedRes("failed", "School was null"));
    }
}
