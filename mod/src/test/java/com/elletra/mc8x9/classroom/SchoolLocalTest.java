/*
 * Exercises a school kept as JSON files in a folder: storing each kind of record, reading them
 * back after a fresh init on the same folder, lesson groups, and hakkun binding. Each test inits
 * its own school on the temporary folder and ends with shutdown, which waits for the database's
 * file thread so that writes finish before the folder is deleted. addRecords builds its records in
 * dependency order: the stage before the lesson that names it, and the classroom before the
 * student placed in it.
 */
package com.elletra.mc8x9.classroom;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elletra.mc8x9.classroom.database.local.LocalDatabase;
import com.elletra.mc8x9.helpers.EnumFacing;

/** A school on the local JSON database (the classroom folder), made directly: the licence gate stays shut. */
class SchoolLocalTest {
    @TempDir
    File folder;

    /** Shuts the school and waits until the database's file thread has written everything asked of it (before the folder goes). */
    static void shutdown(SchoolLocal school) throws Exception {
        // Shutting down alone may leave writes queued, so a latch task is queued behind them and
        // await blocks until the file thread has run it.
        school.shutdown();
        CountDownLatch written = new CountDownLatch(1);
        ((LocalDatabase) school.database).runFileTask(written::countDown);
        written.await();
    }

    /**
     * A record of each kind: stage s1 (River), classroom c1, lesson 7-1 on s1, and student st1 (Ann, password "secret",
     * stone earned) in c1, who has finished 7-1 and is bound to hakkun-1.
     */
    static void addRecords(School school) {
        Stage stage = new Stage("s1");
        stage.setName("River");
        stage.setOrigin(new Position(1, 2, 3, EnumFacing.SOUTH));
        // There are two spawnpoints, one without a facing and one with one, so the reload test can
        // check that index 1 keeps both its x and its facing.
        stage.setSpawnpoints(new Position[] {new Position(4, 5, 6), new Position(7, 8, 9, EnumFacing.EAST)});
        stage.setSchematic(new byte[] {1, 2, 3});
        stage.setThumbnail(new byte[] {9, 8});
        school.createStage(stage);
        school.createClassroom(new Classroom("c1"));
        Lesson lesson = new Lesson("7-1");
        lesson.setStageId("s1");
        school.createLesson(lesson);
        school.createStudent("c1", "st1", "Ann", "secret", "red", List.of("minecraft:stone"));
        school.setProgress("st1", "7-1", true);
        school.bindHakkun("st1", "hakkun-1");
    }

    @Test
    void theSchoolKeepsItsRecordsInItsFolderAcrossAReload() throws Exception {
        SchoolLocal school = SchoolLocal.init(folder);
        addRecords(school);
        assertEquals("st1", school.getStudentIdByHakkun("hakkun-1"));
        // The database's clones of a student keep the (transient) hakkun while the server runs.
        assertEquals("hakkun-1", school.getStudent("st1").orElseThrow().getUuid());
        shutdown(school);

        // A second init on the same folder has only what the first school wrote to disk, so each
        // assertion below shows that a record survived the reload.
        SchoolLocal again = SchoolLocal.init(folder);
        Stage river = again.getStage("s1").orElseThrow();
        assertEquals("River", river.getName());
        assertEquals(EnumFacing.SOUTH, river.getOrigin().getInstanceOfFacing());
        assertEquals(7, river.getSpawnpoint(1).getX());
        assertEquals(EnumFacing.EAST, river.getSpawnpoint(1).getInstanceOfFacing());
        assertArrayEquals(new byte[] {1, 2, 3}, river.getSchematic());
        assertArrayEquals(new byte[] {9, 8}, river.getThumbnail());
        // Lesson group "7" is never created directly; it comes from lesson 7-1's id.
        assertEquals("7", again.getLessonGroup("7").orElseThrow().getId());
        assertEquals("s1", again.getLesson("7-1").orElseThrow().getStageId());
        // No supervisor is created by addRecords, so supervisor "0" with password "zero" has to be
        // present on its own after init.
        assertTrue(again.getSupervisor("0").orElseThrow().passwordsMatch("zero"));
        Student ann = again.getStudent("st1").orElseThrow();
        assertTrue(ann.passwordsMatch("secret"));
        assertTrue(ann.getBlocks().contains("minecraft:stone"));
        assertEquals("c1", again.getClassroomByStudentId("st1").orElseThrow().getId());
        assertTrue(again.getProgress("st1").orElseThrow().isFinished("7-1"));
        // The hakkun a student is bound to is kept while the server runs, not in students.json.
        assertNull(ann.getUuid());
        assertFalse(Files.readString(new File(folder, "students.json").toPath()).contains("hakkun-1"));
    }

    @Test
    void aLessonGroupIsTheLessonIdBeforeTheFirstDashAndGoesWithItsLastLesson() throws Exception {
        // The group id is the text before the first dash, so "3-1-2" gives "3". An id with no dash
        // is its own group, and null gives null.
        assertEquals("3", LessonGroup.getLessonIdGroup("3-1-2"));
        assertEquals("5", LessonGroup.getLessonIdGroup("5"));
        assertNull(LessonGroup.getLessonIdGroup(null));

        SchoolLocal school = SchoolLocal.init(folder);
        Lesson first = new Lesson("3-1");
        Lesson second = new Lesson("3-2");
        school.createLesson(first);
        school.createLesson(second);
        // Lessons 3-1 and 3-2 share one group. Removing 3-1 keeps the group because 3-2 remains,
        // and removing 3-2 drops the group as well.
        assertEquals(1, school.getLessonGroup().length);
        school.removeLesson(first);
        assertTrue(school.getLessonGroup("3").isPresent());
        school.removeLesson(second);
        assertFalse(school.getLessonGroup("3").isPresent());
        shutdown(school);
    }

    @Test
    void twoStudentsCannotBeBoundToOneHakkun() throws Exception {
        SchoolLocal school = SchoolLocal.init(folder);
        school.createClassroom(new Classroom("c1"));
        school.createStudent("c1", "st1", "Ann", null, null, null);
        school.createStudent("c1", "st2", "Ben", null, null, null);
        school.bindHakkun("st1", "hakkun-1");
        // The refusal message names both students, the one already bound and then the one asked
        // for.
        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> school.bindHakkun("st2", "hakkun-1"));
        assertTrue(refused.getMessage().contains("Ann, Ben"), refused.getMessage());
        // Unbinding by hakkun id clears the reverse lookup, so getStudentIdByHakkun then returns
        // null.
        school.unbindHakkun("hakkun-1");
        assertNull(school.getStudentIdByHakkun("hakkun-1"));
        shutdown(school);
    }
}
