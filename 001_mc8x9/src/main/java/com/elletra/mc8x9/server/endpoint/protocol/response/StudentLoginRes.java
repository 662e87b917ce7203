/*
 * Builds the accept reply for a student login, holding the student's name and whether that student
 * has a current lesson in the game client's school.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.FileVal;

import java.util.List;

public class StudentLoginRes extends BaseProtocol {

    private final String studentName;
    private final boolean hasLessonSelected;

    public StudentLoginRes(String studentId, String studentName, List<FileVal> fileValListForUser) {
        super("accept");

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        this.studentName = studentName;

        // With no school the flag is false; with a school it is true only when getCurrentLesson
        // returns non-null for this student id.
        this.hasLessonSelected = gameClient.getSchool().map( school -> {
            return school.getCurrentLesson(studentId) != null;
        }).orElse(false);
    }
}
