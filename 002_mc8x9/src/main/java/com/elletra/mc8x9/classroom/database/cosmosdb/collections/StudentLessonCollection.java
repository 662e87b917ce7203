/*
 * Keeps the current lesson per student in a HashMap held by this object, with no database behind
 * it, so its contents last only as long as the object.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.database.collections.IStudentLessonCollection;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class StudentLessonCollection implements IStudentLessonCollection {

    private Map<String, Lesson> _studentLessons = new HashMap<String, Lesson>();

    @Override
    public Optional<Lesson> find(String studentId) {
        // A null id returns empty at once instead of looking up the null key.
        if (studentId == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(_studentLessons.get(studentId));
    }

    @Override
    public void upsert(String studentId, Lesson lesson) {
        // Replaces any lesson already stored for this student.
        _studentLessons.put(studentId, lesson);
    }
}
