/*
 * File-backed classroom database that keeps each collection in memory and persists it to its own
 * JSON file in one directory. Student lessons are the exception: they get no path or file. The
 * constructor creates the directory and starts a single daemon worker thread. It then builds the
 * collections and loads them synchronously. Collections later call runFileTask to queue their
 * saves on that thread. The import methods copy another database's entries in by upsert, and close
 * writes students and progress synchronously.
 */
package com.elletra.mc8x9.classroom.database.local;

import com.elletra.mc8x9.classroom.database.IClassroomDatabase;
import com.elletra.mc8x9.classroom.database.collections.IClassroomCollection;
import com.elletra.mc8x9.classroom.database.collections.ILessonCollection;
import com.elletra.mc8x9.classroom.database.collections.ILessonGroupCollection;
import com.elletra.mc8x9.classroom.database.collections.IProgressCollection;
import com.elletra.mc8x9.classroom.database.collections.IStageCollection;
import com.elletra.mc8x9.classroom.database.collections.IStudentCollection;
import com.elletra.mc8x9.classroom.database.collections.IStudentLessonCollection;
import com.elletra.mc8x9.classroom.database.collections.ISupervisorCollection;
import com.elletra.mc8x9.classroom.database.local.collections.ClassroomCollection;
import com.elletra.mc8x9.classroom.database.local.collections.LessonCollection;
import com.elletra.mc8x9.classroom.database.local.collections.LessonGroupCollection;
import com.elletra.mc8x9.classroom.database.local.collections.ProgressCollection;
import com.elletra.mc8x9.classroom.database.local.collections.StageCollection;
import com.elletra.mc8x9.classroom.database.local.collections.StudentCollection;
import com.elletra.mc8x9.classroom.database.local.collections.StudentLessonCollection;
import com.elletra.mc8x9.classroom.database.local.collections.SupervisorCollection;
import com.elletra.mc8x9.monitor.HealthMonitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LocalDatabase implements IClassroomDatabase, ILocalDatabase {
    /**
     * Directory that holds every collection file, such as supervisors.json.
     */
    private final String path;
    /**
     * Has one worker, so queued saves run one at a time in submission order and two writes to the
     * same file never overlap.
     */
    private final ExecutorService fileProcessingThreadPool;

    private final SupervisorCollection _supervisors;
    private final ClassroomCollection _classrooms;
    private final LessonCollection _lessons;
    private final LessonGroupCollection _lessonGroups;
    private final StageCollection _stages;
    private final StudentCollection _students;
    private final ProgressCollection _progress;
    private final StudentLessonCollection _studentLessons;

    public LocalDatabase(String path) {
        this.path = path;
        // The boolean result is not checked; if the directory is still missing, each load logs
        // "File not found" and starts empty.
        new java.io.File(path).mkdirs();
        // Core and maximum size 1 with an unbounded queue, so submissions are never rejected for
        // capacity and wait in order.
        this.fileProcessingThreadPool = new ThreadPoolExecutor(1,1,0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread t = new Thread(runnable, "Local Classroom Database File Processing Thread");
            // A daemon thread does not keep the JVM alive, so saves still queued at exit may never
            // run; close writes students and progress directly for this reason.
            t.setDaemon(true);
            return t;
        });
        HealthMonitor.instance().addExecutor("Local Classroom Database File Processing Executor", fileProcessingThreadPool);

        // Each collection receives this database so it can queue saves through runFileTask;
        // lessons also use it to reach the lesson-group collection.
        _supervisors = new SupervisorCollection(this, path, "supervisors.json");
        _classrooms = new ClassroomCollection(this, path, "classrooms.json");
        _lessons = new LessonCollection(this, path, "lessons.json");
        _lessonGroups = new LessonGroupCollection(this, path, "lessongroups.json");
        _stages = new StageCollection(this, path, "stages.json");
        _students = new StudentCollection(this, path, "students.json");
        _progress = new ProgressCollection(this, path, "progress.json");
        // Takes no path or file name, so nothing for student lessons is loaded here or saved in
        // close.
        _studentLessons = new StudentLessonCollection();

        loadFromDisk();
    }

    /**
     * Lesson groups must load before lessons. LessonCollection.set creates any missing group, and
     * a later load of lesson groups would clear those groups through set.
     */
    private void loadFromDisk() {
        _supervisors.loadFromDiskSync();
        _classrooms.loadFromDiskSync();
        _lessonGroups.loadFromDiskSync();
        _lessons.loadFromDiskSync();
        _stages.loadFromDiskSync();
        _students.loadFromDiskSync();
        _progress.loadFromDiskSync();
    }

    @Override
    public ISupervisorCollection supervisors() {
        return _supervisors;
    }

    @Override
    public IClassroomCollection classrooms() {
        return _classrooms;
    }

    @Override
    public ILessonCollection lessons() {
        return _lessons;
    }

    @Override
    public ILessonGroupCollection lessonGroups() {
        return _lessonGroups;
    }

    @Override
    public IStageCollection stages() {
        return _stages;
    }

    @Override
    public IStudentCollection students() {
        return _students;
    }

    @Override
    public IProgressCollection progress() {
        return _progress;
    }

    @Override
    public IStudentLessonCollection studentLessons() {
        return _studentLessons;
    }

    @Override
    public void importSupervisors(ISupervisorCollection  supervisors) {
        // Upserts by each supervisor's own id, so existing entries with the same id are replaced
        // and other entries are kept. The save each upsert requests is coalesced while one is
        // still pending.
        supervisors.all().forEach(s -> _supervisors.upsert(s.getId(), s));
    }

    @Override
    public void importClassrooms(IClassroomCollection classrooms) {
        classrooms.all().forEach(c -> _classrooms.upsert(c.getId(), c));
    }

    @Override
    public void importLessons(ILessonCollection lessons) {
        lessons.all().forEach(c -> _lessons.upsert(c.getId(), c));
    }

    @Override
    public void importLessonGroups(ILessonGroupCollection lessonGroups) {
        lessonGroups.all().forEach(c -> _lessonGroups.upsert(c.getId(), c));
    }

    @Override
    public void importStages(IStageCollection stages) {
        stages.all().forEach(c -> _stages.upsert(c.getId(), c));
    }

    @Override
    public void importStudents(IStudentCollection students) {
        students.all().forEach(c -> _students.upsert(c.getId(), c));
    }

    @Override
    public void importProgress(IProgressCollection progress) {
        progress.all().forEach(v -> _progress.upsert(v.getId(), v));
    }

    /**
     * Writes only the students and progress files synchronously; changes to other collections are
     * written by saves already queued on the executor.
     */
    @Override
    public void close() {
        _students.saveToDiskSync();
        _progress.saveToDiskSync();
    }

    @Override
    public void runFileTask(Runnable task) {
        // The Future from submit is discarded, so an unchecked exception thrown by a task is held
        // in it and not reported.
        fileProcessingThreadPool.submit(task);
    }
}
