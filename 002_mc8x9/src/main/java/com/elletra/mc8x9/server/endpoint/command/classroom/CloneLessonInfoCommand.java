/*
 * Duplicates a lesson of the loaded school. It reads the lesson id from the request and checks
 * that the school, the id and the lesson all exist. It then builds a copy under an unused id and
 * the next free index, stores it through the school and returns it in a LessonUpdatedRes. Each
 * failed check returns a FailedRes and leaves the school unchanged.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.LessonCloneReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonUpdatedRes;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Optional;

public class CloneLessonInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        LessonCloneReq req = gson.fromJson(jsonObject, LessonCloneReq.class);
        String lessonId = req.getLessonId();
        
        Optional<School> schoolOptional = Craft8x9WebServer.instance().gameClient.getSchool();

        if (!schoolOptional.isPresent()) {
            return new FailedRes("failed", "School doesn't exist");
        }

        if (lessonId == null) {
            return new FailedRes("failed", "lessonId is null");
        }

        Optional<Lesson> maybeLesson = schoolOptional.flatMap(school -> school.getLesson(lessonId));
        if (!maybeLesson.isPresent()) {
            return new FailedRes("failed", "Lesson does not exist");
        }

        School school = schoolOptional.get();
        Lesson lesson = maybeLesson.get();

        // The copy id is the source id plus "-copy"; while that is taken, suffixes count up from
        // 2. For lesson "intro" with "intro-copy" and "intro-copy-2" present, the loop settles on
        // "intro-copy-3".
        String newId = lesson.getId() + "-copy";
        int newIdAppendixIndex = 2;
        while (schoolOptional.get().getLesson(newId).isPresent()) {
            newId = lesson.getId() + "-copy-" + newIdAppendixIndex++;
        }

        // The copy is placed after every existing lesson: indexes 0, 3 and 1 give 4, and an empty
        // lesson array gives 0.
        int newIndex = Arrays.stream(school.getLessons())
                .max(Comparator.comparingInt(Lesson::getIndex))
                .map(maxIndexLesson -> maxIndexLesson.getIndex() + 1)
                .orElse(0);

        Lesson clonedLesson = lesson.clone(newId, newIndex);
        school.createLesson(clonedLesson);

        return new LessonUpdatedRes(clonedLesson);
    }
}
