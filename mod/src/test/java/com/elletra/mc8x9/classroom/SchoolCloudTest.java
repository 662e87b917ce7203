package com.elletra.mc8x9.classroom;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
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
import com.elletra.mc8x9.classroom.cloud.StateChange;
import com.elletra.mc8x9.classroom.cloud.StudentState;
import com.elletra.mc8x9.classroom.database.DatabaseFactory;
import com.elletra.mc8x9.helpers.EnumFacing;

import standin.cosmos.CosmosEndpoint;

/**
 * A school on the Cosmos DB database: the real azure-documentdb client against the endpoint stand-in, made directly
 * (the licence gate stays shut). Each test has a database of its own.
 */
class SchoolCloudTest {
    private static final String KEY = Base64.getEncoder().encodeToString("master key".getBytes());
    private static CosmosEndpoint endpoint;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        endpoint = new CosmosEndpoint();
        url = endpoint.start(0, "reload", "servers", "reassign");
    }

    @AfterAll
    static void stop() throws Exception {
        endpoint.stop();
    }

    private static SchoolCloud school(String databaseId) throws Throwable {
        return SchoolCloud.init(DatabaseFactory.createCloud(url, KEY, databaseId));
    }

    private static Server server(SchoolCloud school, String id, boolean active, int capacity) {
        Server server = new Server(id);
        server.setActive(active);
        server.setCapacity(capacity);
        school.createServer(server);
        return server;
    }

    @Test
    void theSchoolKeepsItsRecordsInTheCloudDatabase() throws Throwable {
        SchoolCloud school = school("reload");
        SchoolLocalTest.addRecords(school);
        server(school, "srv", true, 10);
        school.assignStudent("st1");
        school.shutdown();

        SchoolCloud again = school("reload");
        Stage river = again.getStage("s1").orElseThrow();
        assertEquals(EnumFacing.SOUTH, river.getOrigin().getInstanceOfFacing());
        assertEquals(7, river.getSpawnpoint(1).getX());
        assertEquals(EnumFacing.EAST, river.getSpawnpoint(1).getInstanceOfFacing());
        assertNull(river.getSpawnpoint(2));
        assertArrayEquals(new byte[] {1, 2, 3}, river.getSchematic());
        assertArrayEquals(new byte[] {9, 8}, river.getThumbnail());
        assertTrue(again.getLessonGroup("7").isPresent());
        assertTrue(again.getSupervisor("0").orElseThrow().passwordsMatch("zero"));
        assertTrue(again.getStudent("st1").orElseThrow().passwordsMatch("secret"));
        assertEquals("c1", again.getClassroomByStudentId("st1").orElseThrow().getId());
        assertTrue(again.getProgress("st1").orElseThrow().isFinished("7-1"));
        assertEquals("st1", again.getStudentIdByHakkun("hakkun-1"));
        assertEquals("srv", again.getServerByStudentId("st1").orElseThrow().getId());
    }

    @Test
    void studentsGoToTheLeastLoadedActiveServerAndTheJoinQueriesFindThem() throws Throwable {
        SchoolCloud school = school("servers");
        assertNull(school.assignStudent("st0"));
        school.createClassroom(new Classroom("c1"));
        for (String id : new String[] {"st1", "st2", "st3"}) {
            school.createStudent("c1", id, id, null, null, null);
        }
        server(school, "idle", false, 10);
        server(school, "small", true, 2);
        server(school, "big", true, 10);
        school.assignStudent("st1");
        school.assignStudent("st2");
        school.assignStudent("st3");
        assertEquals("small", school.getServerByStudentId("st1").orElseThrow().getId());
        assertEquals("big", school.getServerByStudentId("st2").orElseThrow().getId());
        assertEquals("big", school.getServerByStudentId("st3").orElseThrow().getId());
        assertTrue(school.getServer("idle").orElseThrow().getStudents().isEmpty());
        assertFalse(school.getServerByStudentId("nobody").isPresent());
        assertTrue(school.isStudentActive("st1"));

        school.assignSupervisor("0");
        Server withSupervisor = school.getServerBySupervisorId("0").orElseThrow();
        assertFalse(school.getServerBySupervisorId("t9").isPresent());
        school.removeSupervisor("0");
        assertFalse(school.getServerBySupervisorId("0").isPresent());
        assertTrue(school.getServer(withSupervisor.getId()).orElseThrow().getSupervisors().isEmpty());

        school.removeStudent("st2");
        assertFalse(school.getServerByStudentId("st2").isPresent());
        assertEquals(List.of("st3"), List.copyOf(school.getServer("big").orElseThrow().getStudents()));
    }

    @Test
    void reassignedStudentsMoveToAnotherActiveServerOrBecomeInactive() throws Throwable {
        SchoolCloud school = school("reassign");
        school.createClassroom(new Classroom("c1"));
        school.createStudent("c1", "st1", "Ann", null, null, null);
        server(school, "a", true, 10);
        school.assignStudent("st1");
        server(school, "b", true, 10);

        school.serverReassignStudents("a", List.of("st1"));
        assertEquals("b", school.getServerByStudentId("st1").orElseThrow().getId());

        school.updateServer("a", server -> server.setActive(false));
        school.serverReassignStudents("b", List.of("st1"));
        assertFalse(school.isStudentActive("st1"));
        List<StateChange> history = school.getStudent("st1").orElseThrow().getStateChangesHistory();
        assertEquals(StudentState.INACTIVE, history.get(history.size() - 1).getState());

        school.serverActivateStudents("a", List.of("st1"));
        assertEquals("a", school.getServerByStudentId("st1").orElseThrow().getId());
    }
}
