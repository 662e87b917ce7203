/*
 * Student store keyed by id and also searchable by UUID. Besides single-entry operations it offers
 * whole-store operations: deleteAll, set with a full list, and getUuids.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.Student;

import java.util.List;
import java.util.Optional;

public interface IStudentCollection {

    Optional<Student> find(String id);

    List<Student> all();

    boolean upsert(String id, Student student);

    boolean delete(String id);

    void deleteAll();

    void set(List<Student> students);

    List<String> getUuids();

    Optional<Student> findByUuid(String uuid);
}
