/*
 * Server store that can be looked up by name, student id or supervisor id, while upsert and delete
 * take an order id as their key.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.cloud.Server;

import java.util.List;
import java.util.Optional;

public interface IServerCollection {

    Optional<Server> find(String name);

    Optional<Server> findByStudentId(String studentId);

    Optional<Server> findBySupervisorId(String supervisorId);

    List<Server> all();

    boolean upsert(String orderId, Server server);

    boolean delete(String orderId);
}
