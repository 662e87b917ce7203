/*
 * Lists editable info for students, limited to the classroom of the supervisor bound to this
 * endpoint when that classroom is known. If the school is absent, a failure response is returned
 * instead.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentEditInfoListRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentEditInfoRes;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class GetStudentInfoListCommand extends ServerCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject data) {
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		String supervisorId = endpoint.getSupervisorId();

	    Optional<BaseProtocol> result = gameClient.getSchool().map(school -> {
	    	// The classroom id is empty when the supervisor is not found or has a null classroom
	    	// id. In both cases the filter below keeps every student in the school.
	    	Optional<String> classroomId = school.getSupervisor(supervisorId).map(Supervisor::getClassroomId);
	    	List<StudentEditInfoRes> students = school.getStudents().stream()
	    			.filter(classroom -> !classroomId.isPresent() || classroom.getClassroomId().equals(classroomId.get()))
	    			.map(StudentEditInfoRes::new)
	    			.collect(Collectors.toList());

	    	return new StudentEditInfoListRes(students);
	    });

	    // The result is empty only when the school is absent.
	    return result.orElse(new FailedRes("failed", "School was null"));			
	}
}
