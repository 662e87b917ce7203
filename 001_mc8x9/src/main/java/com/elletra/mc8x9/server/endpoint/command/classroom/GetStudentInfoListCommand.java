/*
 * Returns an editable summary of every student in the school, or a FailedRes when there is no
 * school. Each student becomes a StudentEditInfoRes. That summary holds the id, name, classroom
 * id, a fresh ArrayList copy of the student's blocks, and a colour name. The colour name is
 * obtained by passing the student's numeric colour to EnumDyeColor.byMetadata.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.helpers.EnumDyeColor;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentEditInfoListRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentEditInfoRes;

import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.Collectors;

public class GetStudentInfoListCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        final IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        // The whole list is built inside map, so with no school nothing is read and the FailedRes
        // below is returned.
        final Optional<BaseProtocol> result = gameClient.getSchool()
                .map(school -> new StudentEditInfoListRes(
                        school.getStudents()
                        .stream()
                        .map(student -> new StudentEditInfoRes(student.getId(), student.getName(), student.getClassroomId(),
                                new ArrayList(student.getBlocks()), EnumDyeColor.byMetadata(student.getColor()).getName()))
                        .collect(Collectors.toList())
                ));
        return result.orElse(new FailedRes("failed", "School was null"));
    }
}
