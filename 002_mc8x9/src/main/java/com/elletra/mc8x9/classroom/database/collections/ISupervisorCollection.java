/*
 * Supervisor store. find takes an id, and upsert and delete take a key named name, which
 * importSupervisors fills with the supervisor's id.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.Supervisor;

import java.util.List;
import java.util.Optional;

public interface ISupervisorCollection {

    Optional<Supervisor> find(String id);

    List<Supervisor> all();

    boolean upsert(String name, Supervisor supervisor);

    boolean delete(String name);
}
