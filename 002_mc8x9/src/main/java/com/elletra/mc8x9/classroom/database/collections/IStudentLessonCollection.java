/*
 * Lesson store keyed by id that offers only lookup and an upsert returning nothing.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.Lesson;

import java.util.Optional;

public interface IStudentLessonCollection {

    Optional<Lesson> find(String id);

    void upsert(String id, Lesson lesson);
}
