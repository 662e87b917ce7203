/*
 * Builds a "lessonsList" message by ordering lessons by their index and wrapping each one together
 * with the given student.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonVal;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class LessonListRes extends BaseProtocol {
    private final List<LessonVal> lessons;

    public LessonListRes(List<Lesson> lessons, Student student) {
        super("lessonsList");

        // The sort is ascending by getIndex, and stream sorting is stable, so lessons with equal
        // indexes keep their input order. The input list itself is not reordered.
        this.lessons = lessons.stream()
            .sorted(Comparator.comparingInt(Lesson::getIndex))
            .map(lesson -> new LessonVal(lesson, student))
            .collect(Collectors.toList());
    }
}
