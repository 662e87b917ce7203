/*
 * Lists the classrooms of the loaded school that the calling supervisor may see. It answers with a
 * ClassroomInfoListRes or, when no school is loaded, with a FailedRes. The supervisor id comes
 * from the endpoint, and the request body is not read.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.ClassroomInfoListRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class GetClassroomInfoListCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

        String supervisorId = endpoint.getSupervisorId();

        Optional<BaseProtocol> result = gameClient.getSchool()
            .map(school -> {
                // The Optional is empty when the supervisor is unknown or when getClassroomId
                // yields null through map; in both cases the filter below keeps every classroom.
                Optional<String> classroomId = school.getSupervisor(supervisorId).map(Supervisor::getClassroomId);

                // With a classroom id such as "c2", only classrooms whose id equals it are kept,
                // so the list holds that classroom, or nothing if no classroom has that id.
                List<Classroom> classrooms = Arrays.stream(school.getClassrooms())
                    // If supervisor is not assigned to a classroom, serve all classrooms
                    .filter(classroom -> !classroomId.isPresent() || classroom.getId().equals(classroomId.get()))
                    .collect(Collectors.toList());

                return new ClassroomInfoListRes(classrooms);
            });

        return result.orElse(new FailedRes("failed", "School was null"));
    }
}
