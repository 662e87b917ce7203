/*
 * A facade over an IClassroomDatabase, which a subclass must assign, exposes students,
 * supervisors, classrooms, lessons, lesson groups, stages and per-student progress. Most writes
 * follow one pattern: fetch from the matching repository, mutate in place or through a Consumer,
 * then upsert back under the id. Some writes keep related records in step: lessons create and drop
 * their lesson group, and removing a student or lesson strips it from classrooms. Binding a hakkun
 * UUID checks that no two students share one. A student's area position comes from their current
 * lesson's stage and their index.
 */
package com.elletra.mc8x9.classroom;

import com.elletra.mc8x9.BuildConfig;
import com.elletra.mc8x9.classroom.database.IClassroomDatabase;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.helpers.EnumDyeColor;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.utils.Logger;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public abstract class School {

    /**
     * Assigned by the subclass factory; the data methods dereference it, so it must be set before
     * any of them is called.
     */
    protected IClassroomDatabase database;

    protected boolean isLocalDatabase;

    public Optional<Student> getStudent(String studentId) { return database.students().find(studentId); }
    public Optional<Student> getStudentByHakkun(String uuid) { return database.students().findByUuid(uuid); }
    public Optional<Stage> getStage(String stageId) { return database.stages().find(stageId); }

    public void createStage(Stage c) { database.stages().upsert(c.getId(), c); }

    public void removeStage(String stageId) { database.stages().delete(stageId); }


    protected School() {
    }

    public void shutdown() {

        database.close();

    }

    public Optional<Supervisor> getSupervisor(String id) { return database.supervisors().find(id); }
    public List<Supervisor> getSupervisors() { return database.supervisors().all(); }

    /**
     * Returns null rather than an empty Optional when no lesson is stored for the student;
     * getAreaPosition tests for that null.
     */
    public Lesson getCurrentLesson(String studentId) {

        return database.studentLessons().find(studentId)
                .orElse(null);

    }

    /**
     * Empty unless the student exists, has a current lesson, and that lesson's stage exists. The
     * area is the stage origin moved opposite to the origin's facing by stage length times student
     * index: length 10 and index 3 give a point 30 positions behind the origin.
     */
    public Optional<BlockPos> getAreaPosition(String studentId) {

        var student = getStudent(studentId);
        if (student.isPresent()) {
            Lesson lesson = getCurrentLesson(studentId);
            if (lesson != null) {
                // map yields an Optional of an Optional; orElseGet(Optional::empty) unwraps it,
                // giving empty when the stage is missing.
                return getStage(lesson.getStageId()).map(stage -> {
                    var pos = stage.getOrigin().getPosition();
                    int index = student.get().getIndex();
                    var newPos = pos.offset(
                            stage.getOrigin().getInstanceOfFacing().getOpposite(),
                            stage.getLength() * index);

                    return Optional.of(newPos);
                }).orElseGet(Optional::empty);
            }
        }

        return Optional.empty();

    }


    public Optional<BlockPos> bookingArea(String stageId, String studentId) {

        return getAreaPosition(studentId);

    }

    /**
     * Stores the lesson found for lessonId as the student's current lesson, then returns the
     * student's progress, created empty if none existed. An unknown student gives null and nothing
     * is written.
     */
    public Progress setCurrentLesson(String studentId, String lessonId) {

        var student = getStudent(studentId).orElse(null);
        if (student != null) {
            var lesson = getLesson(lessonId).orElse(null);

            database.studentLessons().upsert(studentId, lesson);

            return getProgress(studentId).orElse(null);
        } else {
            return null;
        }
    }



    /**
     * Treats the manipulator's unique id as a hakkun UUID, resolves it to a student id, then reads
     * that student's current lesson.
     */
    public Lesson getCurrentLesson(IManipulator manipulator) {
        var studentId = getStudentIdByHakkun(manipulator.getUniqueId().toString());
        return getCurrentLesson(studentId);
    }

    /**
     * The group id is derived from the lesson id, and an existing group is left as it is, keeping
     * its state.
     */
    public void createLesson(Lesson c) {
        database.lessons().upsert(c.getId(), c);

        String id = LessonGroup.getLessonIdGroup(c.getId());
        var bucket = database.lessonGroups().find(id);

        var exists = bucket.isPresent();
        if (!exists) {
            var group = new LessonGroup(id); // If the group exists, then do not need to create a group.
            addLessonGroup(group);
        }
    }

    /**
     * Records lessonId as finished or not in the student's progress. Only when it is marked
     * finished, and only if the lesson has a reward, are the reward's blocks added to the student.
     * The block set ignores blocks that were already earned. Returns the student looked up before
     * the update, or null if the student is unknown.
     */
    public Student setProgress(String studentId, String lessonId, boolean progreeState) {
        var student = getStudent(studentId).orElse(null);

        if (student != null) {
            updateOrCreateProgress(studentId, it -> it.setFinishedLesson(lessonId, progreeState));

            if (progreeState == true) {
                getLesson(lessonId).ifPresent(lesson -> {
                    if (lesson.getReward() != null) {
                        updateStudent(studentId, it -> lesson.getReward().getBlocks().forEach(it::addBlock));
                    }
                });
            }

            return student;
        } else {
            return null;
        }
    }

    /**
     * The first read of a known student's progress creates and stores an empty Progress, so a
     * present result always has a stored record behind it. An unknown student gives an empty
     * result and nothing is written.
     */
    public Optional<Progress> getProgress(String studentId) {
        var student = getStudent(studentId).orElse(null);
        if (student != null) {
            var p = database.progress().find(student.getId()).orElse(null);
            if (p == null) {
                p = new Progress(studentId);
                database.progress().upsert(studentId, p);
            }
            return Optional.of(p);
        } else {
            return Optional.empty();
        }
    }

    public void removeProgress(String studentId) { database.progress().delete(studentId); }

    public Progress[] getProgreses() {
        return database.progress().all().toArray(new Progress[0]);
    }



    /**
     * This method will delete students exceeding the limit.
     */
    public void setLicence(final int n) {
        // The Meiko build flavour returns here, so no student is trimmed or cleared.
        if (BuildConfig.Flavour == BuildConfig.BuildFlavour.Meiko) return; // skip.

        final var st = database.students().all();
        // With 30 students and n = 25, the first 25 in the order all() returns are kept and a
        // message is logged. With 20 students and n = 25, all 20 are kept. When n <= 0, every
        // student is deleted.
        if (n > 0) {
            if (n < st.size()) {
                Logger.info("ライセンス数より生徒が多いです。%d > %d", st.size(), n);
            }
            // delete students exceeding the limit.
            database.students().set(st.stream().limit(n).collect(Collectors.toList()));
        } else {
            Logger.info("ライセンスが有効ではありません %d > %d", st.size(), n);
            database.students().deleteAll();
        }
    }


    public void loadLessons() { database.lessons().reload(); }

    public Classroom[] getClassrooms() { return database.classrooms().all().toArray(new Classroom[0]); }

    public Optional<Classroom> getClassroom(String classroomId) { return database.classrooms().find(classroomId); }

    /** The first number from the classroom count + 1 that no classroom holds: after a deletion the count alone names one that stays. */
    public String newClassroomId() {
        int number = getClassrooms().length + 1;
        // With classrooms "1" and "3", the count + 1 is 3; that id is taken, so the loop moves on
        // to 4.
        while (getClassroom(Integer.toString(number)).isPresent()) {
            number++;
        }
        return Integer.toString(number);
    }

    public Optional<Classroom> getClassroomByStudentId(String studentId) {
        return database.classrooms().findByStudentId(studentId);
    }

    public LessonGroup[] getLessonGroup() {
        return database.lessonGroups().all().toArray(new LessonGroup[0]);
    }

    public Optional<LessonGroup> getLessonGroup(String lessonGroupId) {
        return database.lessonGroups().find(lessonGroupId);
    }


    public Lesson[] getLessons() {
        return database.lessons().all().toArray(new Lesson[0]);
    }

    public Optional<Lesson> getLesson(String lessonId) {
        return database.lessons().find(lessonId);
    }

    public Stage[] getStages() {
        return database.stages().all().toArray(new Stage[0]);
    }

    public String getStudentIdByHakkun(String hakkunUuid) {
        return getStudentByHakkun(hakkunUuid).map(Student::getId).orElse(null);
    }

    public String getHakkunUuidByStudentId(String studentId) {
        return getStudent(studentId).map(Student::getUuid).orElse(null);
    }

    /**
     * Throws if a different student already holds the UUID, before anything is written. A null
     * UUID skips that check and clears this student's binding, and an unknown studentId makes the
     * update a no-op. ensureNoCollision then rechecks all students.
     */
    public void bindHakkun(String studentId, String hakkunUuid) {
        if (hakkunUuid != null) {
            getStudentByHakkun(hakkunUuid)
                    .filter(it -> !it.getId().equals(studentId))
                    .ifPresent(it -> {
                        throw new IllegalStateException("Two or more students share the same hakkun's UUID: " + it.getName() + ", "
                                + getStudent(studentId).map(Student::getName).orElse(studentId) + " (" + hakkunUuid + ")");
                    });
        }
        updateStudent(studentId, student -> student.setUuid(hakkunUuid));
        ensureNoCollision();
    }

    /**
     * Sorting puts equal UUIDs next to each other, so one pass comparing each with the previous
     * finds any duplicate. The message names every student holding it.
     */
    private void ensureNoCollision() {
        List<String> sorted = getStudentsUuids().stream().sorted().collect(Collectors.toList());
        // Sentinel for the first comparison, before any UUID has been seen.
        String last = "invalid";

        for (String uuid : sorted) {
            if (uuid.equals(last)) {
                var users = getStudents().stream()
                        .filter(it -> it.getUuid() != null)
                        .filter(it -> it.getUuid().equals(uuid))
                        .map(Student::getName)
                        .collect(Collectors.joining(", "));
                throw new IllegalStateException("Two or more students share the same hakkun's UUID: " + users + " (" + uuid + ")");
            }
            last = uuid;
        }
    }

    /**
     * Saves only the students whose UUID matched. A null argument matches none of them, because
     * null UUIDs are skipped.
     */
    public void unbindHakkun(String hakkunUuid) {
        getStudents().forEach(student -> {
            if (student.getUuid() != null && student.getUuid().equals(hakkunUuid)) {
                student.setUuid(null);
                database.students().upsert(student.getId(), student);
            }
        });
    }

    public void removeSupervisor(String supervisorId) {
        database.supervisors().delete(supervisorId);
    }

    public void removeStudent(String studentId) {
        database.students().delete(studentId);
        getClassroomByStudentId(studentId).ifPresent(classroom -> {
            updateClassroom(classroom.getId(), it -> it.removeStudent(studentId));
        });
    }

    /**
     * The lesson is deleted first so that the group count excludes it. Its id is stripped from
     * each classroom that lists it, and the group is dropped only when no remaining lesson maps to
     * it. A group holding lessons A and B goes only when the second of them is removed.
     */
    public void removeLesson(Lesson lesson) {

        database.lessons().delete(lesson.getId());

        database.classrooms().all().stream()
                .filter(it -> it.getLessons().contains(lesson.getId()))
                .forEach(classroom -> updateClassroom(classroom.getId(), it -> it.removeLesson(lesson.getId())));

        database.lessonGroups().find(LessonGroup.getLessonIdGroup(lesson.getId()))
                .ifPresent(group -> {
                    String groupId = group.getId();
                    long groupLessonCount = Arrays.stream(getLessons())
                            .filter(it -> groupId.equals(LessonGroup.getLessonIdGroup(it.getId()))).count();

                    if (groupLessonCount == 0L) {
                        removeLessonGroup(group.getId());
                    }
                });
    }

    public void addLessonGroup(LessonGroup lessonGroup) { database.lessonGroups().upsert(lessonGroup.getId(), lessonGroup); }

    public void removeLessonGroup(String lessonGroupId) { database.lessonGroups().delete(lessonGroupId); }

    public void createClassroom(Classroom c) { database.classrooms().upsert(c.getId(), c); }

    public void removeClassroom(String classroomId) { database.classrooms().delete(classroomId); }

    public List<Student> getStudents() { return database.students().all(); }

    public List<String> getStudentsUuids() { return database.students().getUuids(); }



    public void setProgress(Student student, Progress progress) {
        database.progress().upsert(student.getId(), progress);
    }

    public void createSupervisor(Supervisor supervisor) { database.supervisors().upsert(supervisor.getId(), supervisor); }

    /**
     * When classroomId matches no classroom, updateClassroom does nothing, so the student is saved
     * but no classroom lists it. A null colour name gives white.
     */
    public Student createStudent(String classroomId, String studentId, String name, String password, String colorName, List<String> earnedBlocks) {

        final var student = new Student(studentId, nextStudentIndex());

        student.setName(name);
        student.setPassword(password);
        student.setClassroomId(classroomId);

        if (colorName != null) {
            student.setColor(EnumDyeColor.byDyeName(colorName).getMetadata());
        } else {
            student.setColor(EnumDyeColor.WHITE.getMetadata());
        }

        if (earnedBlocks != null) {
            earnedBlocks.forEach(student::addBlock);
        }

        database.students().upsert(studentId, student);
        updateClassroom(classroomId, it -> it.addStudent(student));

        return student;
    }

    /**
     * Inserts only when the id is new, overwriting the incoming index with the next free one. A
     * duplicate id returns false and leaves storage unchanged.
     */
    public boolean createStudent(Student student) {
        var existing = database.students().find(student.getId());
        if (!existing.isPresent()) {
            student.setIndex(nextStudentIndex());
            database.students().upsert(student.getId(), student);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The highest stored index plus one, or 1 when there are no students: indexes 1, 2 and 5 give
     * 6. Gaps left by deleted students are not reused.
     */
    private int nextStudentIndex() {
        Optional<Student> student = database.students().all().stream()
                .max(Comparator.comparingInt(Student::getIndex));

        return student.map(student1 -> student1.getIndex() + 1).orElse(1);
    }

    /**
     * Each update method loads the object, applies the transform in place, upserts it under the
     * same id and returns it. For an unknown id it returns null and neither runs the transform nor
     * writes; updateLessonGroup just does nothing.
     */
    public Supervisor updateSupervisor(String supervisorId, Consumer<Supervisor> transform) {
        return getSupervisor(supervisorId).map(supervisor -> {
            transform.accept(supervisor);
            database.supervisors().upsert(supervisorId, supervisor);
            return supervisor;
        }).orElse(null);
    }

    public Student updateStudent(String studentId, Consumer<Student> transform) {
        return getStudent(studentId).map(student -> {
            transform.accept(student);
            database.students().upsert(studentId, student);
            return student;
        }).orElse(null);
    }

    public Classroom updateClassroom(String classroomId, Consumer<Classroom> transform) {
        return getClassroom(classroomId).map(classroom -> {
            transform.accept(classroom);
            database.classrooms().upsert(classroomId, classroom);
            return classroom;
        }).orElse(null);
    }

    public Lesson updateLesson(String lessonId, Consumer<Lesson> transform) {
        return getLesson(lessonId).map(lesson -> {
            transform.accept(lesson);
            database.lessons().upsert(lessonId, lesson);
            return lesson;
        }).orElse(null);
    }

    public void updateLessonGroup(String lessonGroupId, Consumer<LessonGroup> transform) {
        getLessonGroup(lessonGroupId).ifPresent(lessonGroup -> {
            transform.accept(lessonGroup);
            database.lessonGroups().upsert(lessonGroupId, lessonGroup);
        });
    }

    /**
     * Unlike the update methods this always writes. For a known student, getProgress already
     * returns a stored record, so the new Progress fallback serves only an unknown studentId, and
     * that id still gets a record stored.
     */
    public void updateOrCreateProgress(String studentId, Consumer<Progress> transform) {
        var progress = getProgress(studentId);
        var handle = progress.orElse(new Progress(studentId));

        transform.accept(handle);

        database.progress().upsert(studentId, handle);
    }

    public Stage updateStage(String stageId, Consumer<Stage> transform) {
        return getStage(stageId).map(stage -> {
            transform.accept(stage);
            database.stages().upsert(stageId, stage);
            return stage;
        }).orElse(null);
    }

    public boolean isLocalDatabase() {
        return this.isLocalDatabase;
    }
}
