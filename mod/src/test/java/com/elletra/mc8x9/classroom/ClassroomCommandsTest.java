package com.elletra.mc8x9.classroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.classroom.database.DatabaseFactory;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.AddServerInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.AddSupervisorInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetServerInfoListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateServerInfoCommand;

import standin.cosmos.CosmosEndpoint;

/**
 * The teachers' server commands of the classroom websocket protocol, called directly with a cloud school made for the
 * test (the web server they belong to answers only for the school; the licence gate stays shut).
 */
class ClassroomCommandsTest {
    private static CosmosEndpoint endpoint;
    private static SchoolCloud school;

    @BeforeAll
    static void start() throws Throwable {
        endpoint = new CosmosEndpoint();
        String url = endpoint.start(0, "main");
        school = SchoolCloud.init(DatabaseFactory.createCloud(url, Base64.getEncoder().encodeToString("key".getBytes()), "main"));
        IGameClient gameClient = (IGameClient) Proxy.newProxyInstance(IGameClient.class.getClassLoader(), new Class<?>[] {IGameClient.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getSchool") || method.getName().equals("getSchoolCloud")) {
                        return Optional.of(school);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        new Craft8x9WebServer(gameClient);
    }

    @AfterAll
    static void stop() throws Exception {
        endpoint.stop();
    }

    private static JsonObject run(ServerCommand command, String request) {
        return JsonParser.parseString(new Gson().toJson(command.run(null, JsonParser.parseString(request).getAsJsonObject()))).getAsJsonObject();
    }

    @Test
    void aServerTakenOutOfUseHandsItsStudentsAndSupervisorsToAnother() {
        run(new AddServerInfoCommand(), "{server: {name: 'a', url: 'http://a/', capacity: 10, isActive: true, students: [], supervisors: []}}");
        run(new AddServerInfoCommand(), "{server: {name: 'b', url: 'http://b/', capacity: 10, isActive: true, students: [], supervisors: []}}");
        school.createClassroom(new Classroom("c1"));
        school.createStudent("c1", "st1", "Ann", null, null, null);
        school.assignStudent("st1");
        JsonObject supervisor = run(new AddSupervisorInfoCommand(), "{supervisor: {id: 't1', password: 'chalk', group: 'class-manager', classroomId: 'c1'}}");
        assertEquals("t1", supervisor.getAsJsonObject("supervisor").get("id").getAsString());
        assertEquals("a", school.getServerByStudentId("st1").orElseThrow().getId());
        assertEquals("a", school.getServerBySupervisorId("t1").orElseThrow().getId());

        JsonObject updated = run(new UpdateServerInfoCommand(),
                "{serverId: 'a', server: {name: 'a', url: 'http://a/', capacity: 10, isActive: false, students: ['st1'], supervisors: ['t1']}}");
        assertFalse(updated.getAsJsonObject("server").get("isActive").getAsBoolean());
        assertEquals("b", school.getServerByStudentId("st1").orElseThrow().getId());
        assertEquals("b", school.getServerBySupervisorId("t1").orElseThrow().getId());

        JsonObject listed = run(new GetServerInfoListCommand(), "{}");
        assertEquals(2, listed.getAsJsonArray("servers").size());
    }
}
