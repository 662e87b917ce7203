/*
 * Runs classroom mode on the local JSON database and checks the results on disk, in the School and
 * in the world. start() turns classroom mode on with the cloud setting off, starts the test server
 * and passes the licence gate with two seats. Tests work through websocket EditorClient
 * connections (admin, teacher and student logins) and through the operator Sam's /classroom chat
 * commands. Tests 1 and 2 rewrite students.json and restart the school, so they run first; the
 * last test stops classroom mode and starts it again; the unordered tests in between share one
 * school and so each use their own student, lesson and stage ids. written() is called before a
 * test reads or overwrites the database's files.
 */
package com.elletra.mc8x9.classroom;

import static com.elletra.mc8x9.TestServer.block;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.elletra.mc8x9.EditorClient;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.classroom.database.local.LocalDatabase;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.util.FileManager;
import com.google.gson.JsonObject;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.forge.ForgeWorldEdit;
import com.sk89q.worldedit.regions.selector.CuboidRegionSelector;

import net.minecraft.world.World;

/**
 * Classroom mode on the local JSON database, from behind the licence gate (BehindTheGate), each job through the mod's
 * websocket (/8x9craft/json, JSON read leniently) and /classroom. The world's spawn is 0 4 0.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClassroomLocalTest {
    /**
     * A PNG data URL sent as a lesson or stage image. The server stores it as <lesson id>.png or
     * stage_<stage id>.png.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4nGP4z8AARwzIHABvqgf5gNwAKAAAAABJRU5ErkJggg==";
    /**
     * Kept so stop() can inspect the world's tile entities after the server has stopped.
     */
    private static World world;

    @BeforeAll
    static void start() throws Exception {
        ModConfig.serverMode = "classroom";
        // With the cloud setting off, the start makes a SchoolLocal, as test 1 asserts.
        ModConfig.classroomUseCloudDb = false;
        TestServer.start("classroom");
        world = TestServer.world();
        // Two seats: test 1 relies on this when it loads three students.
        BehindTheGate.startClassroom(2);
    }

    @AfterAll
    static void stop() throws Exception {
        TestServer.stop();
        // At stop the school shut down and the hakkuns of the students went.
        assertFalse(world.field_147482_g.stream().anyMatch(TileEntityHakkun.class::isInstance));
    }

    private static School school() {
        // orElseThrow fails the test if classroom mode has no school, for example between a stop
        // and a new start.
        return Main.instance.getSchool().orElseThrow();
    }

    private static File config(String name) {
        // Resolved on each call, so it follows the current classroom config folder after a
        // restart.
        return new File(FileManager.get().getClassroomConfigFolder(), name);
    }

    /** Waits until the local database has written what it was asked to. */
    private static void written() throws Exception {
        // The latch opens only when the local database runs the countDown it was given as a file
        // task. The cast means this helper only works on the local school.
        CountDownLatch done = new CountDownLatch(1);
        ((LocalDatabase) school().database).runFileTask(done::countDown);
        done.await();
    }

    /** Sends the request and waits for the reply with that cmd. */
    private static JsonObject ask(EditorClient editor, String request, String reply) throws Exception {
        editor.sendText(request);
        // Returns the first message carrying the expected cmd, so the caller names the reply it
        // expects, "loginFailed" included.
        return editor.await(reply);
    }

    /** A new connection that has sent the login request and got its reply. */
    private static EditorClient login(String request, String reply) throws Exception {
        EditorClient editor = new EditorClient();
        // accepted holds the login reply whatever it was, so tests can read a refusal's message as
        // well as an acceptance.
        editor.accepted = ask(editor, "{cmd:'login'," + request + "}", reply);
        return editor;
    }

    private static EditorClient admin() throws Exception {
        return login("supervisorId:'0',password:'zero'", "accept");
    }

    /** The admin makes a classroom and a student (with password pw) in it; returns the classroom's id. */
    private static String classWith(EditorClient admin, String student) throws Exception {
        // The id comes from the addClassroomInfo reply, whose cmd is "studentEditInfo". Every
        // student made here gets the password pw.
        String id = ask(admin, "{cmd:'addClassroomInfo',classroom:{name:'c',studentList:[],lessonList:[]}}", "studentEditInfo")
                .getAsJsonObject("classroom").get("id").getAsString();
        ask(admin, "{cmd:'addStudentInfo',student:{id:'" + student + "',name:'" + student + "',password:'pw',classroomId:'" + id + "'}}",
                "studentEditInfo");
        return id;
    }

    /** Sam, an operator, makes a stage of the stone at 20 4 20 and a score block (its spawn point) at 22 4 20, standing at 0 4 0. */
    private static String makeStage(String id) throws Exception {
        // Sam and his blocks are made only once per run; later calls only run the create command
        // again.
        if (TestServer.player("Sam") == null) {
            TestServer.send("join Sam");
            TestServer.send("/op Sam");
            TestServer.send("Sam hold minecraft:stone");
            // Using the top face of a block at y 3 places the block at y 4, so the stone lands at
            // 20 4 20 and the score block at 22 4 20.
            TestServer.send("Sam use 20 3 20 up");
            TestServer.send("Sam hold mc8x9:scoreblock-red");
            TestServer.send("Sam use 22 3 20 up");
            TestServer.onServer(() -> {
                // The selection, from 19 3 19 to 23 5 21, encloses both placed blocks; the create
                // command saves this region as the stage.
                ForgeWorldEdit.inst.getSession(TestServer.player("Sam")).setRegionSelector(new CuboidRegionSelector(
                        ForgeWorldEdit.inst.getWorld(world), new Vector(19, 3, 19), new Vector(23, 5, 21)));
                return null;
            });
        }
        // Returns the command's output to Sam, which teachersRunTheClassroomCommands checks.
        return TestServer.send("Sam /classroom stage create " + id);
    }

    @Test
    @Order(1)
    void theSchoolStartsOnItsFolderLoadsItAgainAndKeepsTheSeats() throws Exception {
        assertTrue(Main.instance.isClassroomMode());
        assertTrue(school() instanceof SchoolLocal);
        // written() waits for the new world's classroom files before supervisors.json is read.
        written(); // the new world's classroom folder holds the admin supervisor
        assertTrue(Files.readString(config("supervisors.json").toPath()).contains("\"id\":\"0\""));

        // Three students written with no index, loaded by a new start with two seats.
        Files.writeString(config("students.json").toPath(), "[{id:'a1'},{id:'a2'},{id:'a3'}]");
        BehindTheGate.startClassroom(2);
        List<Integer> indexes = school().getStudents().stream().map(Student::getIndex).sorted().collect(Collectors.toList());
        // Only two students come back, indexed 1 and 2: the two seats bound how many of the three
        // are kept.
        assertEquals(List.of(1, 2), indexes);
        assertTrue(school().getSupervisor("0").isPresent());
    }

    @Test
    @Order(2)
    void theFirstStudentOfAnEmptySchoolKeepsHisIndexAtTheNextStart() throws Exception {
        // Pending writes finish first, so none of them can overwrite the emptied students file
        // afterwards.
        written();
        Files.writeString(config("students.json").toPath(), "[]");
        BehindTheGate.startClassroom(2);
        try (EditorClient admin = admin()) {
            classWith(admin, "eve");
        }
        int index = school().getStudent("eve").orElseThrow().getIndex();
        // eve's record must be on disk before the restart reads it back.
        written();
        BehindTheGate.startClassroom(2);
        assertEquals(index, school().getStudent("eve").orElseThrow().getIndex());
    }

    @Test
    void supervisorsTeachersAndStudentsLogIn() throws Exception {
        try (EditorClient admin = admin();
                EditorClient wrong = login("supervisorId:'0',password:'one'", "loginFailed");
                EditorClient teacher = login("teacher:'true'", "accept")) {
            assertEquals("admin", admin.accepted.get("supervisorGroup").getAsString());
            assertEquals("Password incorrect.", wrong.accepted.get("message").getAsString());
            assertTrue(teacher.accepted.has("classrooms"));
            classWith(admin, "joy");
            try (EditorClient joy = login("studentId:'joy',password:'pw'", "accept");
                    EditorClient notJoy = login("studentId:'joy',password:'no'", "loginFailed")) {
                assertEquals("joy", joy.accepted.get("studentName").getAsString());
                // progress is answered only once the login has tied the connection to joy, so the
                // reply proves it.
                ask(joy, "{cmd:'getProgress'}", "progress"); // the connection is joy's
            }
        }
    }

    @Test
    void supervisorsKeepTheRecords() throws Exception {
        try (EditorClient admin = admin()) {
            classWith(admin, "rae");
            JsonObject lesson = ask(admin, "{cmd:'addLessonInfo',lesson:{id:'3-1',name:'Look',editor:'code',image:'" + PNG + "'}}", "lessonInfo");
            // The reply names the saved image file, not the data URL that was sent.
            assertEquals("3-1.png", lesson.getAsJsonObject("lesson").get("image").getAsString());
            // A video lesson's condition comes back as it went out; an update without a condition keeps it.
            ask(admin, "{cmd:'updateLessonInfo',lessonId:'3-1',lesson:{clearCondition:'tutorialWatched'}}", "lessonUpdated");
            lesson = ask(admin, "{cmd:'updateLessonInfo',lessonId:'3-1',lesson:{name:'Look again',image:'" + PNG + "'}}", "lessonUpdated");
            assertEquals("tutorialWatched", lesson.getAsJsonObject("lesson").get("clearCondition").getAsString());
            assertTrue(school().getLesson("3-1").orElseThrow().getThumbnail().length > 0);
            // The mod's web server on port 25580 serves the saved image under /images.
            assertEquals(200, HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:25580/images/3-1.png")).build(),
                    HttpResponse.BodyHandlers.discarding()).statusCode());
            // A clone gets the source id plus "-copy".
            assertEquals("3-1-copy", ask(admin, "{cmd:'cloneLessonInfo',lessonId:'3-1'}", "lessonUpdated").getAsJsonObject("lesson").get("id").getAsString());
            ask(admin, "{cmd:'deleteLessonInfo',lessonId:'3-1-copy'}", "ack");
            // Lesson 3-1 makes group "3" exist, with only its id until updateLessonGroup names it.
            assertTrue(ask(admin, "{cmd:'getLessonGroupsList'}", "lessonGroupsList").toString().contains("{\"id\":\"3\"}"));
            ask(admin, "{cmd:'updateLessonGroup',groupId:'3',group:{id:'3',name:'Three'}}", "lessonGroupUpdated");

            makeStage("s3");
            assertTrue(ask(admin, "{cmd:'getStagesList'}", "getStagesList").toString().contains("\"id\":\"s3\""));
            JsonObject stage = ask(admin, "{cmd:'updateStage',stageId:'s3',stage:{name:'Hill',image:'" + PNG + "'}}", "stageUpdated");
            // Stage images are saved as stage_<id>.png.
            assertEquals("stage_s3.png", stage.getAsJsonObject("stage").get("image").getAsString());
            ask(admin, "{cmd:'deleteStage',stageId:'s3'}", "ack");

            ask(admin, "{cmd:'addSupervisorInfo',supervisor:{id:'t3',password:'x',group:'class-manager'}}", "supervisorInfo");
            ask(admin, "{cmd:'updateSupervisorInfo',supervisorId:'t3',supervisor:{id:'t3',password:'y',group:'school-manager'}}", "supervisorInfo");
            ask(admin, "{cmd:'deleteSupervisorInfo',supervisorId:'t3'}", "ack");
            assertFalse(school().getSupervisor("t3").isPresent());

            ask(admin, "{cmd:'setLessonCleared',studentId:'rae',lessonId:'3-1',cleared:true}", "ack");
            assertEquals("[\"3-1\"]", ask(admin, "{cmd:'getClearedLessonsList',studentId:'rae'}", "clearedLessonsList").get("cleared").toString());

            // The generic update takes the changes as a JSON string in json. The get and query
            // replies have cmds made from the request: "get." plus the id, and "query." plus the
            // type.
            ask(admin, "{cmd:'update',type:'student',id:'rae',json:\"{name:'Rhea'}\"}", "ack");
            assertEquals("Rhea", ask(admin, "{cmd:'get',type:'student',id:'rae'}", "get.rae").getAsJsonObject("value").get("name").getAsString());
            // limit 1 from index 0 returns at most one lesson, even though earlier tests may have
            // added more.
            assertEquals(1, ask(admin, "{cmd:'query',type:'lesson',index:0,limit:1}", "query.lesson").getAsJsonArray("list").size());
            assertTrue(ask(admin, "{cmd:'query',type:'student'}", "query.student").toString().contains("rae"));
        }
    }

    @Test
    void aStudentTakesLessonsWhileTeachersAndSupervisorsFollow() throws Exception {
        makeStage("s4");
        try (EditorClient admin = admin(); EditorClient teacher = login("teacher:'true'", "accept")) {
            String classroom = classWith(admin, "kim");
            // forceReset and clearCondition reachedDestination make 4-1 a stage lesson that is
            // cleared when the run reaches its goal.
            ask(admin, "{cmd:'addLessonInfo',lesson:{id:'4-1',editor:'code',stageId:'s4',forceReset:true,clearCondition:'reachedDestination'}}", "lessonInfo");
            ask(admin, "{cmd:'addLessonInfo',lesson:{id:'4-2',editor:'blockly'}}", "lessonInfo");
            // The classroom's lessonList order makes 4-2 the lesson that follows 4-1 for
            // nextLesson.
            ask(admin, "{cmd:'updateClassroomInfo',classroomId:'" + classroom + "',classroom:{name:'c',studentList:['kim'],lessonList:['4-1','4-2']}}", "studentEditInfo");
            try (EditorClient kim = login("studentId:'kim',password:'pw'", "accept")) {
                ask(kim, "{cmd:'startLesson',lessonId:'4-1'}", "startLesson");
                // kim's stage stands at 61 4 Z (her row Z), her hakkun on its spawn point
                int z = 64 * (school().getStudent("kim").orElseThrow().getIndex() + 1) - 4 + 20;
                assertTrue(block(81, 4, z).contains("minecraft:stone"));
                // The score block's place now holds kim's hakkun block.
                assertTrue(block(83, 4, z).contains("mc8x9:hakkunblock"));
                // Both followers select kim, so they receive her sourceChanged and lessonChanged
                // messages below.
                ask(admin, "{cmd:'selectStudent',studentId:'kim'}", "studentInfo");
                ask(teacher, "{cmd:'selectStudent',studentId:'kim'}", "studentInfo");
                assertEquals("reachedDestination", ask(kim, "{cmd:'getLessonInfo',lessonId:'4-1'}", "lessonInfo").getAsJsonObject("lesson").get("clearCondition").getAsString());

                ask(kim, "{cmd:'createLessonFile',lessonId:'4-1',filename:'util.ts'}", "lessonfile");
                ask(kim, "{cmd:'updateLessonFile',lessonId:'4-1',filename:'util.ts',source:'let a;'}", "lessonfile");
                ask(kim, "{cmd:'renameLessonFile',lessonId:'4-1',filename:'util.ts',newFilename:'lib.ts'}", "lessonfile");
                // lib.ts gets compiled source exporting n = 2, which main.ts requires as '/lib'.
                ask(kim, "{cmd:'updateLessonProgram',lessonId:'4-1',filename:'lib.ts',source:'export const n = 2;',compiledSource:'exports.n = 2;'}", "ack");
                ask(kim, "{cmd:'updateLessonProgram',lessonId:'4-1',filename:'main.ts',source:'say',compiledSource:\"crab.say('n=' + require('/lib').n);\"}", "ack");
                assertTrue(ask(kim, "{cmd:'getLessonFileList',lessonId:'4-1'}", "lessonfilelist").toString().contains("lib.ts"));
                ask(kim, "{cmd:'runLesson'}", "ack");
                // The run first says "n=2", then reports that the clear condition is met.
                assertEquals("n=2", kim.await("say").get("message").getAsString()); // lib.ts through the module resolver
                kim.await("clearConditionsMet");
                ask(kim, "{cmd:'deleteLessonFile',lessonId:'4-1',filename:'lib.ts'}", "ack");

                // Sam breaks the stage's stone; resetstage has the block back, and awaitBlock
                // waits for it.
                TestServer.send("Sam break 81 4 " + z);
                kim.sendText("{cmd:'resetstage',lessonId:'4-1'}");
                TestServer.awaitBlock(81, 4, z, "minecraft:stone");

                // fileupdate has no reply to kim; the change reaches the following admin as
                // sourceChanged.
                kim.sendText("{cmd:'fileupdate',source:'let b;'}");
                assertEquals("let b;", admin.await("sourceChanged").get("source").getAsString());
                // nextLesson clears 4-1 and starts 4-2, and both followers get lessonChanged
                // naming 4-2.
                ask(kim, "{cmd:'nextLesson'}", "lessonCleared");
                kim.await("startLesson");
                assertEquals("4-2", admin.await("lessonChanged").getAsJsonObject("lesson").get("id").getAsString());
                assertEquals("4-2", teacher.await("lessonChanged").getAsJsonObject("lesson").get("id").getAsString());
                ask(kim, "{cmd:'updateLessonWorkspace',lessonId:'4-2',source:'<xml/>'}", "ack");
                // Skipping the last lesson yields noMoreLessons, and the followers get a
                // lessonChanged with no lesson.
                ask(kim, "{cmd:'skipLesson'}", "noMoreLessons");
                assertFalse(admin.await("lessonChanged").has("lesson"));
                ask(kim, "{cmd:'finishLesson'}", "ack");
                assertFalse(teacher.await("lessonChanged").has("lesson"));
                // Only 4-1 counts as cleared; 4-2 was skipped.
                assertEquals("[\"4-1\"]", ask(kim, "{cmd:'getProgress'}", "progress").get("cleared").toString());
            }
        }
    }

    @Test
    void creatingALessonFileThatExistsKeepsItsSource() throws Exception {
        try (EditorClient admin = admin()) {
            classWith(admin, "ivy");
            ask(admin, "{cmd:'addLessonInfo',lesson:{id:'6-1',editor:'code'}}", "lessonInfo");
            try (EditorClient ivy = login("studentId:'ivy',password:'pw'", "accept")) {
                ask(ivy, "{cmd:'createLessonFile',lessonId:'6-1',filename:'util.ts'}", "lessonfile");
                ask(ivy, "{cmd:'updateLessonFile',lessonId:'6-1',filename:'util.ts',source:'let a;'}", "lessonfile");
                // Creating a file that already exists is answered with cmd "error"; the file read
                // below still has the source written before.
                ask(ivy, "{cmd:'createLessonFile',lessonId:'6-1',filename:'util.ts'}", "error");
                assertEquals("let a;", Files.readString(new File(FileManager.get().getLessonCodeFolder("ivy", "6-1"), "util.ts").toPath()));
            }
        }
    }

    /**
     * Deleting the first classroom and adding a third must not give the new one the second's id
     * and overwrite it.
     */
    @Test
    void aClassroomAddedAfterADeletionLeavesTheOthersAsTheyAre() throws Exception {
        String add = "{cmd:'addClassroomInfo',classroom:{name:'%s',studentList:[],lessonList:[]}}";
        try (EditorClient admin = admin()) {
            String first = ask(admin, String.format(add, "one"), "studentEditInfo").getAsJsonObject("classroom").get("id").getAsString();
            String second = ask(admin, String.format(add, "two"), "studentEditInfo").getAsJsonObject("classroom").get("id").getAsString();
            ask(admin, "{cmd:'deleteClassroomInfo',classroomId:'" + first + "'}", "ack");
            ask(admin, String.format(add, "three"), "studentEditInfo");
            assertEquals("two", school().getClassroom(second).orElseThrow().getName());
        }
    }

    @Test
    void aWorkspaceChangeThatCannotBeWrittenIsNotReported() throws Exception {
        try (EditorClient admin = admin()) {
            String classroom = classWith(admin, "ned");
            ask(admin, "{cmd:'addLessonInfo',lesson:{id:'7-1',editor:'code'}}", "lessonInfo");
            ask(admin, "{cmd:'updateClassroomInfo',classroomId:'" + classroom + "',classroom:{name:'c',studentList:['ned'],lessonList:['7-1']}}", "studentEditInfo");
            try (EditorClient ned = login("studentId:'ned',password:'pw'", "accept")) {
                ask(ned, "{cmd:'startLesson',lessonId:'7-1'}", "startLesson");
                ask(admin, "{cmd:'selectStudent',studentId:'ned'}", "studentInfo");
                // The workspace file main.ts sits in the student's lesson folder; null is passed
                // as the first argument.
                File workspace = new File(FileManager.get().getStudentLessonFolder(null, school().getLesson("7-1").orElseThrow(), "ned"), "main.ts");
                workspace.mkdirs(); // a folder where the file goes: the write fails
                ned.sendText("{cmd:'fileupdate',source:'let a;'}");
                // getProgress is handled after the fileupdate before it, so when its reply arrives
                // the failed write has been tried.
                ask(ned, "{cmd:'getProgress'}", "progress"); // ned's requests are handled in turn
                workspace.delete();
                ned.sendText("{cmd:'fileupdate',source:'let b;'}");
                // The first sourceChanged the admin sees carries "let b;", so the failed "let a;"
                // was never reported.
                assertEquals("let b;", admin.await("sourceChanged").get("source").getAsString());
            }
        }
    }

    @Test
    void aStudentEditNamingNoClassroomLeavesTheStudentInTheirClassroom() throws Exception {
        try (EditorClient admin = admin()) {
            String classroom = classWith(admin, "uma");
            // 'nope' names no classroom, and the classroom the student already belongs to must
            // keep her.
            ask(admin, "{cmd:'updateStudentInfo',studentId:'uma',student:{name:'Uma',classroomId:'nope',color:'white',earnedBlocks:[]}}", "studentEditInfo");
            assertTrue(school().getClassroom(classroom).orElseThrow().getStudents().contains("uma"));
        }
    }

    @Test
    void teachersRunTheClassroomCommands() throws Exception {
        assertTrue(makeStage("s5").contains("[to Sam] Creation stage sucseeded"));
        // The created stage's region is saved as stage/<id>.schematic in the classroom config
        // folder.
        assertTrue(config("stage/s5.schematic").isFile());
        try (EditorClient admin = admin()) {
            classWith(admin, "lee");
            TestServer.send("Sam /classroom init");
            // After init, a student with the id mktrial030 exists.
            assertTrue(school().getStudent("mktrial030").isPresent());

            // A lesson written into lessons.json with no clear condition, loaded and started.
            ask(admin, "{cmd:'addLessonInfo',lesson:{id:'5-0',editor:'code'}}", "lessonInfo");
            // written() first, so lessons.json already holds lesson 5-0 when it is read and
            // edited.
            written();
            String lessons = Files.readString(config("lessons.json").toPath());
            // The regex inserts lesson 5-1, which has no clearCondition, at the start of the JSON
            // array.
            Files.writeString(config("lessons.json").toPath(), lessons.replaceFirst("^\\[", "[{id:'5-1',name:'Bare',editor:'code'},"));
            // lesson load reads the edited file, so 5-1 is listed, can be cloned and can be
            // started below.
            TestServer.send("Sam /classroom lesson load");
            assertTrue(TestServer.send("Sam /classroom lesson list").contains("[to Sam] 5-1 Bare"));
            assertEquals("5-1-copy", ask(admin, "{cmd:'cloneLessonInfo',lessonId:'5-1'}", "lessonUpdated").getAsJsonObject("lesson").get("id").getAsString());
            try (EditorClient lee = login("studentId:'lee',password:'pw'", "accept")) {
                ask(lee, "{cmd:'startLesson',lessonId:'5-1'}", "startLesson");
            }
            TestServer.send("Sam /classroom lesson set 5-1");
            assertTrue(TestServer.send("Sam /classroom stage import").contains("legacy stage data imported"));
            assertTrue(TestServer.send("Sam /classroom student clean").contains("[to Sam] Done."));
            // student import reads a file a.ts from a folder named kid, which sits in the folder
            // named after Sam's func_110124_au value under the world folder; kid then becomes a
            // student.
            File kid = new File(FileManager.get().getWorldFolder(), TestServer.player("Sam").func_110124_au() + "/kid/a.ts");
            kid.getParentFile().mkdirs();
            Files.writeString(kid.toPath(), "let k;");
            TestServer.send("Sam /classroom student import");
            assertTrue(school().getStudent("kid").isPresent());
            assertTrue(TestServer.send("Sam /classroom worldlock true").contains("The world is locked."));
        }
    }

    /** A stop and a new start in the same run, on the default setting classroomUseCloudDb (on): a Main build has no cloud, so the local school. */
    @Test
    @Order(Integer.MAX_VALUE)
    void aNewStartOnTheDefaultCloudSettingMakesALocalSchoolInTheMainBuild() throws Exception {
        // stopClassroomMode runs on the server thread through runMain and leaves Main with no
        // school.
        TestServer.onServer(() -> BehindTheGate.runMain("stopClassroomMode"));
        assertTrue(Main.instance.getSchool().isEmpty());
        // The cloud setting is on, but the build's flavour was never switched here. The new start
        // therefore makes a local school again, on the same folder that still holds supervisor 0.
        ModConfig.classroomUseCloudDb = true;
        BehindTheGate.startClassroom(2);
        assertTrue(school() instanceof SchoolLocal);
        assertTrue(school().getSupervisor("0").isPresent());
    }
}
