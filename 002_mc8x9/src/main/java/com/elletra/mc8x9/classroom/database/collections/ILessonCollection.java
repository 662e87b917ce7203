/*
 * Lesson store keyed by name. CosmosDBDatabase calls reload once, after its remote collections
 * have been ensured.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.Lesson;

import java.util.List;
import java.util.Optional;

public interface ILessonCollection {

    Optional<Lesson> find(String name);

    List<Lesson> all();

    boolean upsert(String name, Lesson lesson);

    boolean delete(String name);

    void reload();
}
