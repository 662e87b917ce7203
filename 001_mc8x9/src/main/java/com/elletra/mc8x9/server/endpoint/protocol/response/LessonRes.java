/*
 * Builds a lessonInfo reply from a lesson, the student, optional progress, the current source and
 * a file array, turning each domain object into its value type. The cleared flag comes from the
 * progress, and the entity is set only when a manipulator is present.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.FileVal;
import com.elletra.mc8x9.server.endpoint.values.HakkunVal;
import com.elletra.mc8x9.server.endpoint.values.LessonVal;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class LessonRes extends BaseProtocol  {
    private final LessonVal lesson;
    private final boolean cleared;
    private final String source;
    private final List<FileVal> files;
    /**
     * Not final because the ifPresent lambda assigns it, and Java forbids that for final fields;
     * it stays null when the manipulator Optional is empty.
     */
    private HakkunVal entity;

    public LessonRes(Lesson lesson, Student student, Optional<IManipulator> manipulator, Optional<Progress> progress, String source, File[] files) {
        super("lessonInfo");
        this.lesson = new LessonVal(lesson, student);
        // False when progress is absent; otherwise it is whether the progress marks this lesson's
        // id as finished.
        this.cleared = progress.map(p -> p.isFinished(lesson.getId())).orElse(false);
        this.source = source;
        // A null array leaves files null, while an empty array gives an empty list.
        if (files != null) {
            this.files = Arrays.stream(files).map(file -> new FileVal(file)).collect(Collectors.toList());
        } else {
            this.files = null;
        }
        manipulator.ifPresent(m -> this.entity = new HakkunVal(m));
    }
}
