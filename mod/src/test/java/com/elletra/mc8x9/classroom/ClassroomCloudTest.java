/*
 * Runs the cloud-database classroom end to end, with tests in a fixed order that share static
 * state. start() sets the cloud settings, starts the test server and passes the licence gate with
 * one seat. It then logs in the admin supervisor, registers the server, has the supervisor
 * activate it and reruns the whole cloud part. Test 2 makes the classroom, lesson and students
 * that test 4 moves between servers, and test 3 imports the teacher t7 that test 4 reassigns.
 * Every websocket request goes through ask, which tags it with a fresh requestId and skips other
 * messages until that request's reply arrives.
 */
package com.elletra.mc8x9.classroom;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.elletra.mc8x9.EditorClient;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.classroom.cloud.Server;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.licensing.LicenseUtil;
import com.elletra.mc8x9.util.FileManager;
import com.google.gson.JsonObject;

import standin.StandInServer;
import standin.cosmos.CosmosEndpoint;

/**
 * The cloud classroom (Meiko flavour, classroomUseCloudDb, the cloud-override settings pointing the azure-documentdb
 * client at the Cosmos endpoint stand-in), taken behind the licence gate by BehindTheGate; the jobs go through the
 * websocket and /classroom with the real Main as game client. The last test deactivates this server, whose next
 * cloud start then shuts it down.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClassroomCloudTest {
    /**
     * The URL the first registration records under the hostname setting "localhost". Each
     * updateServerInfo for this server sends it again, so the accessibility check keeps finding
     * this address.
     */
    private static final String HERE = "http://localhost:8080/";
    /**
     * Started in start() before the server, because its host goes into the settings. Stopped in
     * stop() after the server.
     */
    private static CosmosEndpoint endpoint;
    /**
     * The admin connection (supervisor '0') that start() logs in. Every test sends its supervisor
     * requests through it.
     */
    private static EditorClient supervisor;
    /**
     * This server's id in the cloud database. It is the serverId for updateServerInfo and appears
     * in the registration log lines that test 1 checks.
     */
    private static String uuid;
    /** The record of this server that the first cloud start made. */
    private static Server registered;
    /**
     * Shared by every connection. ask increments it before use, so ids start at "1" and no two
     * requests in the run share one.
     */
    private static int requests;
    /** The students an updateServerInfo request activates, reassigns and deactivates: none. */
    private static final String NOBODY = ", studentsToActivate: [], studentsToReassign: [], studentsToDisactivate: []";

    /**
     * The ModConfig values must be set before TestServer.start, which writes them into the config
     * file.
     */
    @BeforeAll
    static void start() throws Exception {
        // The mod's log at INFO is printed too: the cloud start tells there what it found.
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        // Created first, because the value returned by start is the host override the cloud client
        // needs.
        endpoint = new CosmosEndpoint();
        // The settings' values when the server first writes its config file.
        ModConfig.serverMode = "classroom";
        ModConfig.classroomUseCloudDb = true;
        ModConfig.cloudDbUseOverrides = true;
        // The database id "school" given to the endpoint matches cloudDbDatabaseIdOverride a few
        // lines below.
        ModConfig.cloudDbHostOverride = endpoint.start(0, "school");
        // The master key is given Base64 encoded, the form a Cosmos master key takes.
        ModConfig.cloudDbMasterKeyOverride = Base64.getEncoder().encodeToString("master key".getBytes());
        ModConfig.cloudDbDatabaseIdOverride = "school";
        // With this hostname the first registration records the URL HERE, as test 1 asserts.
        ModConfig.hostname = "localhost";
        TestServer.start("cloud");
        // One seat gets the school started. After activation, registerCloudServer replaces it with
        // 100 seats.
        BehindTheGate.startCloudClassroom(1);
        supervisor = new EditorClient();
        // Supervisor '0' with password 'zero' exists as soon as the school starts, so the login is
        // answered with cmd "accept".
        assertEquals("accept", ask(supervisor, "login", "{supervisorId: '0', password: 'zero'}").get("cmd").getAsString());
        // A first cloud start registers this server, inactive; the supervisor activates it; the next start's cloud part.
        uuid = LicenseUtil.getServerUUID();
        // Only registerServer runs here, with no URL check or seat update. The record it creates
        // is inactive, and test 1 compares against this snapshot.
        registered = TestServer.onServer(() -> (Server) BehindTheGate.runMain("registerServer"));
        // Activates this server, with no student changes, so the next registration grants seats.
        ask(supervisor, "updateServerInfo", "{serverId: '" + uuid + "', server: {name: 'this', url: '" + HERE
                + "', capacity: 10, isActive: true, supervisors: []}" + NOBODY + "}");
        // The full cloud part: registerServer now finds the existing record, the URL check passes,
        // and the active flag gives 100 seats.
        BehindTheGate.registerCloudServer();
    }

    @AfterAll
    static void stop() throws Exception {
        if (TestServer.server().func_71278_l()) {
            TestServer.stop();
        }
        // The endpoint stops last, after the server that used it.
        endpoint.stop();
    }

    /** Sends the request with a requestId and returns the payload of its reply (other messages received meanwhile go). */
    private static JsonObject ask(EditorClient editor, String cmd, String payload) throws Exception {
        String id = String.valueOf(++requests);
        // The payload is spliced in as raw text, so callers must pass an object literal the
        // server's lenient JSON reader accepts.
        editor.sendText("{requestId: '" + id + "', cmd: '" + cmd + "', payload: " + payload + "}");
        JsonObject reply;
        // Broadcasts and replies to other requests arriving in between are read and dropped until
        // the reply with this id appears.
        while (!(reply = editor.awaitAny()).has("requestId") || !reply.get("requestId").getAsString().equals(id)) {
        }
        return reply.getAsJsonObject("payload");
    }

    private static SchoolCloud school() {
        // orElseThrow fails the test if Main holds no cloud school, for example if the start had
        // chosen a local one.
        return Main.instance.getSchoolCloud().orElseThrow();
    }

    @Test
    @Order(1)
    void theCloudStartRegistersThisServerChecksItsUrlAndGivesTheActiveServer100Seats() throws Exception {
        assertTrue(Main.instance.isCloudMode());
        // The printed output covers everything since the server started, including both
        // registrations made in start().
        String printed = TestServer.printedSoFar();
        assertTrue(printed.contains("Registering server in cloud db [" + uuid + "]"), printed);
        // Logged by the second registration, which found the record the first one made.
        assertTrue(printed.contains("Server already registered: this [" + uuid + "]"), printed);
        assertTrue(printed.contains("Server accessible through the defined URL: " + HERE), printed);
        assertFalse(printed.contains("Server not accessible") || printed.contains("outward address"), printed);
        // The first start's record: reached at the hostname setting, no seats until a supervisor activates it.
        assertEquals(HERE, registered.getUrl());
        // registered is the first call's snapshot, taken before activation. The next line reads
        // the current, activated record.
        assertFalse(registered.isActive());
        assertTrue(school().getServer(uuid).orElseThrow().isActive());
        // registerCloudServer passes 100 to updateLicenseInfo because the record is now active.
        assertEquals(100, Main.instance.getLicenseCount());

        // The cloud tick writes the health monitor's figures every 300 s: let the next tick be the 6000th.
        Field ticks = Main.class.getDeclaredField("statisticsTickCounter");
        ticks.setAccessible(true);
        // The counter is static, so the field is set with a null target. 300 * 20 - 1 = 5999, so
        // the next tick is the 6000th: 300 s at 20 ticks per second.
        ticks.set(null, 300 * 20 - 1);
        // Named after today's date, so a run that crosses midnight between the write and this line
        // would look for a different file.
        File stats = new File(ModConfig.storage, "stats/stats-" + LocalDate.now() + ".csv");
        TestServer.waitUntil("the stats file is written", stats::exists);
        List<String> rows = Files.readAllLines(stats.toPath());
        assertTrue(rows.get(0).startsWith("Time,Max Loaded Chunks"), rows.get(0));
        // One data row follows the header, with 16 comma-separated figures.
        assertEquals(16, rows.get(1).split(",").length, rows.get(1));
    }

    @Test
    @Order(2)
    void anActiveStudentKeepsLessonFilesInTheCloudAndRunsAMainThatRequiresAnother() throws Exception {
        // "1" is the id of the first classroom in the fresh cloud database.
        assertEquals("1", ask(supervisor, "addClassroomInfo", "{classroom: {name: 'A', studentList: [], lessonList: []}}")
                .getAsJsonObject("classroom").get("id").getAsString());
        ask(supervisor, "addLessonInfo", "{lesson: {id: '1-1', name: 'One', editor: 'code'}}");
        // Only ann is activated; ben is not, so his login is refused until test 4 activates him on
        // the server spare.
        ask(supervisor, "addStudentInfo", "{student: {id: 'ann', name: 'Ann', password: 'pw', classroomId: '1', activate: true}}");
        ask(supervisor, "addStudentInfo", "{student: {id: 'ben', name: 'Ben', password: 'pw', classroomId: '1'}}");
        try (EditorClient ann = new EditorClient(); EditorClient ben = new EditorClient()) {
            assertEquals("Student is not active.", ask(ben, "login", "{studentId: 'ben', password: 'pw'}").get("message").getAsString());
            assertEquals("accept", ask(ann, "login", "{studentId: 'ann', password: 'pw'}").get("cmd").getAsString());
            assertEquals("startLesson", ask(ann, "startLesson", "{lessonId: '1-1'}").get("cmd").getAsString());
            ask(ann, "createLessonFile", "{lessonId: '1-1', filename: 'util.ts'}");
            ask(ann, "updateLessonProgram", "{lessonId: '1-1', filename: 'util.ts', source: 'export const n = 3;', compiledSource: 'exports.n = 3;'}");
            // The rename must carry the compiled source with it, because main.ts below requires
            // '/helper'.
            JsonObject renamed = ask(ann, "renameLessonFile", "{lessonId: '1-1', filename: 'util.ts', newFilename: 'helper.ts'}");
            assertEquals("lessonfile", renamed.get("cmd").getAsString(), renamed.toString());
            // The program only prints if '/helper' resolves to the renamed file's compiled source,
            // which exports n = 3.
            ask(ann, "updateLessonProgram", "{lessonId: '1-1', filename: 'main.ts', source: 'import', compiledSource: \"print('n is ' + require('/helper').n);\"}");
            ask(ann, "updateLessonFile", "{lessonId: '1-1', filename: 'notes.txt', source: 'hi'}");
            assertEquals("hi", ask(ann, "getLessonFileSource", "{lessonId: '1-1', filename: 'notes.txt'}").get("source").getAsString());
            String files = ask(ann, "getLessonFileList", "{lessonId: '1-1'}").toString();
            assertTrue(files.contains("helper.ts") && files.contains("main.ts") && files.contains("notes.txt") && !files.contains("util.ts"), files);
            // The cloud stores the program under the path codeworkspace/<filename>, and under the
            // new name after the rename.
            assertTrue(school().findProgram("ann", "1-1", "codeworkspace/helper.ts").isPresent());

            // runLesson is sent without a requestId, so the test awaits the "ack" and the printed
            // "message" by their cmd instead of through ask.
            ann.send("runLesson");
            ann.await("ack");
            assertEquals("n is 3", ann.await("message").get("message").getAsString());
        }
    }

    @Test
    @Order(3)
    void theDatabaseCommandsCopyTheLocalClassroomIntoTheCloud() throws Exception {
        // Builds a local classroom on disk, then copies it into the cloud through the /classroom
        // database import commands.
        File classroom = FileManager.get().getClassroomFolder();
        // A local classroom's records, stage file, images, programs and teacher list.
        new File(classroom, "config/stage").mkdirs();
        // Records go through a SchoolLocal on the config folder. shutdown then makes sure they are
        // on disk before the imports read them.
        SchoolLocal local = SchoolLocal.init(new File(classroom, "config"));
        Stage stage = new Stage("s1");
        stage.setFilename("river.schematic");
        stage.setImage("river.png");
        local.createStage(stage);
        Classroom blue = new Classroom("c1");
        blue.setName("Blue");
        local.createClassroom(blue);
        Lesson lesson = new Lesson("7-1");
        lesson.setImage("lesson.png");
        local.createLesson(lesson);
        local.createStudent("c1", "kim", "Kim", "secret", null, null);
        SchoolLocalTest.shutdown(local);
        // The schematic named by stage s1 lives in config/stage. These bytes come back below as
        // the cloud stage's schematic.
        Files.write(new File(classroom, "config/stage/river.schematic").toPath(), new byte[] {4, 5, 6});
        new File(classroom, "images").mkdirs();
        for (String image : new String[] {"river.png", "lesson.png"}) {
            // The two images named by the stage and the lesson are blank 64x32 PNGs. The imports
            // turn them into thumbnails, checked below.
            ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", new File(classroom, "images/" + image));
        }
        File code = new File(classroom, "script/kim/7-1/codeworkspace");
        code.mkdirs();
        Files.writeString(new File(code, "main.ts").toPath(), "print(1)");
        Files.writeString(new File(code, "main.js").toPath(), "print(1);");
        Files.writeString(new File(code, "notes.txt").toPath(), "hi");
        new File(classroom, "import").mkdirs();
        // The teacher list is written in MS932. Its classroom column names the classroom Blue,
        // whose id is c1.
        Files.write(new File(classroom, "import/teachers.csv").toPath(), "classroom,id,password\nBlue,t7,pw7\n".getBytes(Charset.forName("MS932")));

        // Each command is followed by its done message before the next import. The JSON records go
        // first, so the students and lessons exist for the later imports.
        TestServer.sendUntil("/classroom database importJSON", "Local JSON data import done!");
        TestServer.sendUntil("/classroom database importPrograms", "Local programs import done!");
        TestServer.sendUntil("/classroom database importSchematics", "Local schematics import done!");
        TestServer.sendUntil("/classroom database importLessonImages", "Local lesson images import done!");
        TestServer.sendUntil("/classroom database importStageImages", "Local stage images import done!");
        TestServer.send("/classroom database importTeachers teachers.csv");

        SchoolCloud school = school();
        assertTrue(school.getStudent("kim").orElseThrow().passwordsMatch("secret"));
        assertEquals("c1", school.getClassroomByStudentId("kim").orElseThrow().getId());
        // The compiled source of main.ts is the text of main.js from the same folder.
        assertEquals("print(1);", school.findProgram("kim", "7-1", "codeworkspace/main.ts").orElseThrow().getCompiledSource());
        assertArrayEquals("hi".getBytes(), school.findResource("kim", "7-1", "codeworkspace/notes.txt").orElseThrow().getContents());
        assertArrayEquals(new byte[] {4, 5, 6}, school.getStage("s1").orElseThrow().getSchematic());
        // thumbnails: JPEG
        assertEquals((byte) 0xFF, school.getStage("s1").orElseThrow().getThumbnail()[0]);
        assertEquals((byte) 0xFF, school.getLesson("7-1").orElseThrow().getThumbnail()[0]);
        // Importing t7 assigns the teacher to the classroom named Blue (c1) and to this server.
        // Test 4 moves t7 off this server.
        Supervisor teacher = school.getSupervisor("t7").orElseThrow();
        assertTrue(teacher.passwordsMatch("pw7"));
        assertEquals("c1", teacher.getClassroomId());
        assertEquals(uuid, school.getServerBySupervisorId("t7").orElseThrow().getId());
    }

    @Test
    @Order(4)
    void aSupervisorActivatesReassignsAndDeletesServersAndADeactivatedServerShutsDownAtItsCloudStart() throws Exception {
        // Two inactive servers at another address. spare is activated next, and old stays empty so
        // it can be deleted.
        for (String name : new String[] {"spare", "old"}) {
            ask(supervisor, "addServerInfo", "{server: {name: '" + name + "', url: 'http://127.0.0.2/', capacity: 10, isActive: false, students: [], supervisors: []}}");
        }
        // Activating spare with ben in studentsToActivate puts ben on it, so his login, refused in
        // test 2, is now accepted.
        JsonObject spare = ask(supervisor, "updateServerInfo", "{serverId: 'spare', server: {name: 'spare', url: 'http://127.0.0.2/', capacity: 10, "
                + "isActive: true, supervisors: []}, studentsToActivate: ['ben'], studentsToReassign: [], studentsToDisactivate: []}");
        assertEquals("[\"ben\"]", spare.getAsJsonObject("server").get("students").toString());
        try (EditorClient ben = new EditorClient()) {
            assertEquals("accept", ask(ben, "login", "{studentId: 'ben', password: 'pw'}").get("cmd").getAsString());
        }

        // Deactivating this server while naming t7 leaves it with no students and no supervisors.
        // ann and t7 move to spare, the only other active server.
        JsonObject off = ask(supervisor, "updateServerInfo", "{serverId: '" + uuid + "', server: {name: 'this', url: '" + HERE
                + "', capacity: 10, isActive: false, supervisors: ['t7']}" + NOBODY + "}").getAsJsonObject("server");
        assertFalse(off.get("isActive").getAsBoolean());
        assertEquals("[][]", off.get("students").toString() + off.get("supervisors"));
        assertEquals("spare", school().getServerByStudentId("ann").orElseThrow().getId());
        assertEquals("spare", school().getServerBySupervisorId("t7").orElseThrow().getId());

        // spare now holds ben, ann and t7, so its deletion is refused, while old has nobody and is
        // deleted.
        assertEquals("Cannot delete server that has students or supervisors assigned.",
                ask(supervisor, "deleteServerInfo", "{serverId: 'spare'}").get("message").getAsString());
        assertEquals("ack", ask(supervisor, "deleteServerInfo", "{serverId: 'old'}").get("cmd").getAsString());
        String servers = ask(supervisor, "getServerInfoList", "{}").getAsJsonArray("servers").toString();
        assertTrue(servers.contains(uuid) && servers.contains("spare") && !servers.contains("old"), servers);

        // With no other active server left, the students of the one taken out of use become inactive.
        ask(supervisor, "updateServerInfo", "{serverId: 'spare', server: {name: 'spare', url: 'http://127.0.0.2/', capacity: 10, "
                + "isActive: false, supervisors: []}" + NOBODY + "}");
        try (EditorClient ann = new EditorClient()) {
            assertEquals("Student is not active.", ask(ann, "login", "{studentId: 'ann', password: 'pw'}").get("message").getAsString());
        }

        // This server's next cloud start finds it inactive: 0 seats, and the tick shuts the server down.
        int from = TestServer.printedSoFar().length();
        // The cloud part now finds this server inactive, so updateLicenseInfo gets 0 seats.
        BehindTheGate.registerCloudServer();
        assertEquals(0, Main.instance.getLicenseCount());
        TestServer.awaitPrinted(from, "Server does not have an active license!");
        // Waits until the server has stopped on its own. This is why stop() checks the server
        // before calling TestServer.stop.
        StandInServer.awaitStop();
    }
}
