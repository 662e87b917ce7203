/*
 * Lesson group store keyed by name, with Optional lookup, full listing, and upsert and delete that
 * report a boolean result.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.LessonGroup;

import java.util.List;
import java.util.Optional;

public interface ILessonGroupCollection {

    Optional<LessonGroup> find(String groupName);

    List<LessonGroup> all();

    boolean upsert(String name, LessonGroup lesson);

    boolean delete(String name);
}
