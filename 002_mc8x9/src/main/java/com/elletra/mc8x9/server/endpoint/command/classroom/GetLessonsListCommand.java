/*
 * Lists the lessons assigned to the calling student's classroom. The inherited init checks the
 * endpoint's student. The classroom's lesson ids are then resolved to Lesson objects through the
 * school.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonListRes;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class GetLessonsListCommand extends AbstractStudentCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject data) {
        // init must run first. A non-null result is a failure returned unchanged; otherwise the
        // inherited school and student are ready for use below.
        BaseProtocol failure = init(endpoint);
        if (failure != null) {
        	return failure;
        }

		Optional<Classroom> classroom = school.getClassroom(student.getClassroomId());
        // A student whose classroom is not found gets an empty set and so an empty lesson list,
        // not a failure.
        Set<String> lessonIds = classroom.map(Classroom::getLessons).orElse(new HashSet<>());

        // Ids with no matching lesson are dropped silently. The list order follows the set's
        // iteration order.
        List<Lesson> lessons = lessonIds.stream()
        		.map(school::getLesson)
        		.filter(Optional::isPresent)
        		.map(Optional::get)
        		.collect(Collectors.toList());

        return new LessonListRes(lessons, student);
	}
}
