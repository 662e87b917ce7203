/*
 * Builds a studentInfo reply from a manipulator, an optional lesson and student pair, the source
 * and a cleared flag.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.HakkunVal;
import com.elletra.mc8x9.server.endpoint.values.LessonVal;

public class StudentInfoRes extends BaseProtocol {
    private final HakkunVal entity;
    private final String source;
    /**
     * Stays null unless both lesson and student are non-null, because only then does the
     * constructor build a LessonVal.
     */
    private LessonVal lesson = null;
    private boolean cleared = false;

    public StudentInfoRes(IManipulator manipulator, Lesson lesson, Student student, String source, boolean cleared) {
        super("studentInfo");
        this.entity = new HakkunVal(manipulator);
        // The check covers both arguments, so passing a lesson without a student still leaves
        // lesson null.
        if (lesson != null && student != null) {
            this.lesson = new LessonVal(lesson, student);
        }
        this.source = source;
        this.cleared = cleared;
    }
}
