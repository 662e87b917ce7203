/*
 * Checks how a school kept in the cloud database places students and a supervisor on its servers,
 * and how its lookup queries find them. The endpoint starts once for the class, and the school is
 * built over it with a base64 key. The server helper registers servers with an active flag and a
 * capacity before any assignment. The single test then assigns, queries and removes in order, so
 * each assertion rests on the state the earlier steps left.
 */
package com.elletra.mc8x9.classroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.classroom.cloud.Server;
import com.elletra.mc8x9.classroom.database.DatabaseFactory;

import standin.cosmos.CosmosEndpoint;

/**
 * The rule by which a cloud school spreads students over its servers, on a school made directly over the real
 * azure-documentdb client and the endpoint stand-in (ClassroomCloudTest takes the jobs through the mod).
 */
class SchoolCloudTest {
    /**
     * One key, built once and given to createCloud for every call the class makes.
     */
    private static final String KEY = Base64.getEncoder().encodeToString("master key".getBytes());
    private static CosmosEndpoint endpoint;
    private static SchoolCloud school;

    @BeforeAll
    static void start() throws Throwable {
        endpoint = new CosmosEndpoint();
        school = SchoolCloud.init(DatabaseFactory.createCloud(endpoint.start(0, "servers"), KEY, "servers"));
    }

    @AfterAll
    static void stop() throws Exception {
        endpoint.stop();
    }

    /**
     * Each server goes straight into the school's database, with the active flag and the capacity
     * that the assignment rule reads.
     */
    private static void server(String id, boolean active, int capacity) {
        Server server = new Server(id);
        server.setActive(active);
        server.setCapacity(capacity);
        school.createServer(server);
    }

    @Test
    void studentsGoToTheLeastLoadedActiveServerAndTheJoinQueriesFindThem() throws Throwable {
        // Nothing has been created yet, so assigning a student returns null rather than a server.
        assertNull(school.assignStudent("st0"));
        school.createClassroom(new Classroom("c1"));
        for (String id : new String[] {"st1", "st2", "st3"}) {
            school.createStudent("c1", id, id, null, null, null);
        }
        // The expected placements trace as follows: st1 goes to small while both active servers
        // are empty, st2 goes to big once small holds one, and st3 goes to big again because 1 of
        // 10 is less full than 1 of 2. Idle is inactive and stays empty throughout.
        server("idle", false, 10);
        server("small", true, 2);
        server("big", true, 10);
        school.assignStudent("st1");
        school.assignStudent("st2");
        school.assignStudent("st3");
        assertEquals("small", school.getServerByStudentId("st1").orElseThrow().getId());
        assertEquals("big", school.getServerByStudentId("st2").orElseThrow().getId());
        assertEquals("big", school.getServerByStudentId("st3").orElseThrow().getId());
        assertTrue(school.getServer("idle").orElseThrow().getStudents().isEmpty());
        assertFalse(school.getServerByStudentId("nobody").isPresent());
        assertTrue(school.isStudentActive("st1"));

        // The test only records which server the rule picks for supervisor "0", then checks that
        // removing the supervisor empties that server's supervisor list.
        school.assignSupervisor("0");
        Server withSupervisor = school.getServerBySupervisorId("0").orElseThrow();
        assertFalse(school.getServerBySupervisorId("t9").isPresent());
        school.removeSupervisor("0");
        assertFalse(school.getServerBySupervisorId("0").isPresent());
        assertTrue(school.getServer(withSupervisor.getId()).orElseThrow().getSupervisors().isEmpty());

        // Removing st2 must clear it both from the by-student lookup and from big's student list,
        // leaving only st3 there.
        school.removeStudent("st2");
        assertFalse(school.getServerByStudentId("st2").isPresent());
        assertEquals(List.of("st3"), List.copyOf(school.getServer("big").orElseThrow().getStudents()));
    }
}
