/*
 * Removes an existing lesson, given by id, from the loaded school and saves the lessons. A missing
 * id, a missing school or an unknown lesson each return a failure reply, and nothing is changed in
 * those cases.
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
import com.elletra.mc8x9.server.endpoint.protocol.request.DeleteLessonInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;

import java.util.Optional;

public class DeleteLessonInfoCommand extends ServerCommand {
    
	@Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
	    DeleteLessonInfoReq deleteLessonInfoReq = gson.fromJson(jsonObject, DeleteLessonInfoReq.class);
	    
        String lessonId = deleteLessonInfoReq.getLessonId();
        if (lessonId == null) {
        	return new FailedRes("Bad request, no lessonId present");
        }
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        Optional<School> school = gameClient.getSchool();

        if (!school.isPresent()) {
            return new FailedRes("School doesn't exist");
        }
        // The id is looked up first, so the Lesson object held by the school is what gets removed.
        Optional<Lesson> lesson = school.get().getLesson(lessonId);
        if (!lesson.isPresent()) {
        	return new FailedRes("Lesson doesn't exist");
        }
        // Only the lessons are saved here. Lesson groups are not saved by this command, unlike the
        // add command, which saves both.
        school.get().removeLesson(lesson.get());
        school.get().saveLessons();
        
        // The success reply carries no details of the removed lesson.
        return new SuccessRes();
	}
	
}
