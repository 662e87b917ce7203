/*
 * Maps each student id to that student's current Lesson in a plain HashMap held only in memory.
 * Its contents are never written to disk.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.database.collections.IStudentLessonCollection;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 生徒毎のレッスン情報を保持する (非永続)
 */
public class StudentLessonCollection implements IStudentLessonCollection
{
    private Map<String, Lesson> _studentLessons = new HashMap<>();

    @Override
    public Optional<Lesson> find(String studentId)
    {
        // A null id returns empty before the map is checked. upsert replaces any earlier lesson
        // stored for the same id.
        if (studentId == null)
        {
            return Optional.empty();
        }
        return Optional.ofNullable(_studentLessons.get(studentId));
    }

    @Override
    public void upsert(String studentId, Lesson lesson)
    {
        _studentLessons.put(studentId, lesson);
    }
}
