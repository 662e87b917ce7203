/*
 * Classroom store keyed by name, with Optional lookup, full listing, upsert and delete that return
 * a boolean, and a lookup by student id.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.Classroom;

import java.util.List;
import java.util.Optional;

public interface IClassroomCollection {

    Optional<Classroom> find(String name);

    List<Classroom> all();

    boolean upsert(String name, Classroom classroom);

    boolean delete(String name);

    Optional<Classroom> findByStudentId(String studentId);
}
