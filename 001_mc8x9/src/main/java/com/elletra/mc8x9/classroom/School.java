/*
 * Holds the classroom data in memory and keeps it in step with JSON files in one folder. The data
 * covers classrooms, lessons, lesson groups, stages, students and progress, each in a concurrent
 * map keyed by ID. loadAll fills the maps from the folder, and each save method queues a
 * background write of one map to its own file. Students are tied to a hakkun UUID and to a current
 * lesson, which is kept only in memory. From that binding the class works out each student's area
 * position on a stage.
 */
package com.elletra.mc8x9.classroom;

import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.helpers.EnumDyeColor;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.utils.GsonHolder;
import com.elletra.mc8x9.utils.JsonUtils;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class School {

    /**
     * Cached pool of daemon threads that run the queued save tasks; being daemons, they do not
     * keep the JVM alive at shutdown.
     */
    private final ExecutorService pool;

    /**
     * Set only by loadAll; School.init leaves it null, and java.io.File then treats each save file
     * name as relative to the working directory.
     */
    private File classroomFolder;

    private final Map<String, Classroom> classrooms = new ConcurrentHashMap<>();

    private final Map<String, Lesson> lessons = new ConcurrentHashMap<>();

    private final Map<String, LessonGroup> lessonsGroups = new ConcurrentHashMap<>();

    private final Map<String, Stage> stages = new ConcurrentHashMap<>();

    private final Map<String, Student> students = new ConcurrentHashMap<>();

    private final Map<String, Progress> progress = new ConcurrentHashMap<>();

    /**
     * Current lesson per student ID. No save task writes it, so it starts empty after every load.
     */
    private final Map<String, Lesson> studentAndLesson = new ConcurrentHashMap<>();

    /**
     * Counter that only numbers the save thread names.
     */
    private final AtomicInteger ids = new AtomicInteger();

    /**
     * Keys of save tasks that have been submitted but not yet started. It lets repeated save calls
     * collapse into one write.
     */
    private final List<String> saveList = Collections.synchronizedList(new ArrayList<>());

    private int licenceCount;

    public Optional<Student> getStudent(String id) {
        return Optional.ofNullable(students.get(id));
    }

    public Optional<Stage> getStage(String id) {
        return Optional.ofNullable(stages.get(id));
    }

    public void setStage(Stage stage) {
        stages.put(stage.getId(), stage);
    }

    public void removeStage(String id) {
        stages.remove(id);
    }

    private School() {
        // Each thread gets a fresh number from ids and is marked daemon before the pool uses it.
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "Classroom saving files Execution Thread " + ids.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * 学校を作成します
     *
     * @return 作成した学校
     */
    public static School init() {
        // Returns an empty school with no folder; loadAll is the path that also reads files.
        return new School();
    }

    /**
     * 現在のレッスンを取得します
     *
     * @param studentId 生徒のID
     */
    public Lesson getCurrentLesson(String studentId) {
        // A null ID reaches here from getCurrentLesson(IManipulator) when no student holds the
        // UUID, and it is answered with null.
        if (studentId == null) {
            return null;
        }
        return this.studentAndLesson.get(studentId);
    }

    /**
     * 現在の割り当て位置を取得して返します
     *
     * @param studentId 生徒のID
     * @return 割り当て位置
     */
    public Optional<BlockPos> getAreaPosition(String studentId) {
        Optional<Student> student = this.getStudent(studentId);
        if (student.isPresent()) {
            Lesson lesson = this.studentAndLesson.get(studentId);
            if (lesson != null) {
                // Needs a known student, a current lesson and that lesson's stage; a miss at any
                // step gives an empty Optional.
                return (Optional<BlockPos>) this.getStage(lesson.getStageId())
                        .map(stage -> {
                            BlockPos pos = stage.getOrigin().getPosition();
                            int index = student.get().getIndex();
                            // Each student's slot lies stage length times the student's index away
                            // from the origin, against the origin's facing. For example, length 10
                            // and index 3 put the slot 30 blocks behind the origin.
                            BlockPos newPos = pos.offset(
                                    stage.getOrigin().getInstanceOfFacing().getOpposite(),
                                    stage.getLength() * index
                            );
                            return Optional.of(newPos);
                        })
                        .orElseGet(Optional::empty);
            }
        }
        return Optional.empty();
    }

    /**
     * ステージから使用領域を取得して返します
     *
     * @param stageId 使用するステージのID
     * @param studentId 生徒のID
     * @return 割り当て位置
     */
    public Optional<BlockPos> bookingArea(String stageId, String studentId) {
        // Delegates to getAreaPosition, so the result comes from the student's current lesson and
        // its stage rather than from stageId.
        return this.getAreaPosition(studentId);
    }

    /**
     * 現在のレッスンを設定します
     *
     * @param studentId 生徒のID
     * @param lessonId レッスンのID
     * @return 生徒とレッスンが与えられている場合は、その生徒の進捗を返します
     */
    public Progress setCurrentLesson(String studentId, String lessonId) {
        Student student = this.students.get(studentId);
        // Both an existing student and a non-null lesson ID are required, and the lesson must
        // exist; otherwise nothing is set and null is returned.
        if (student != null && lessonId != null) {
            Lesson lesson = this.lessons.get(lessonId);
            if (lesson == null) {
                return null;
            }
            this.studentAndLesson.put(studentId, lesson);
            // Unlike getProgress, this does not create a record, so it returns null for a student
            // with no progress yet.
            return this.progress.get(studentId);
        }
        return null;
    }

    /**
     * 現在のレッスンを取得します
     *
     * @param manipulator ロボ
     */
    public Lesson getCurrentLesson(IManipulator manipulator) {
        // Looks the student up by the manipulator's UUID; if no student is bound to it, the ID is
        // null and so is the result.
        String studentId = this.getStudentIdByHakkun(manipulator.getUniqueId().toString());
        return this.getCurrentLesson(studentId);
    }

    /**
     * 課題IDからグループIDを取得します
     */
    public String getGroupLessonId(String lessonId) {
        if (lessonId != null) {
            // The group ID is the part of the lesson ID before the first "-": "3-2" gives "3", and
            // "7" with no dash stays "7".
            Pattern pattern = Pattern.compile("-");
            String[] ids = pattern.split(lessonId);
            String id = ids.length > 0 ? ids[0] : lessonId;
            return id;
        }
        return null;
    }

    /**
     * レッスンを設定します
     *
     * @param lesson 設定するレッスン
     */
    public void setLesson(Lesson lesson) {
        this.lessons.put(lesson.getId(), lesson);

        String id = this.getGroupLessonId(lesson.getId());
        // Creates a group only for a new prefix, so an existing group and its data are never
        // replaced.
        if (!this.lessonsGroups.containsKey(id)) {
            LessonGroup group = new LessonGroup(id);
            this.lessonsGroups.put(id, group);
        }
    }

    /**
     * 進捗状況を設定します
     *
     * @param studentId 生徒のID
     * @param lessonId レッスンのID
     * @param finished 完了していた場合はtrue
     */
    public Student setProgress(String studentId, String lessonId, boolean finished) {
        Student student = this.students.get(studentId);
        if (student != null) {
            // A progress record is created on first use, so an unknown lesson can be marked
            // without any set-up.
            Progress p = this.progress.get(student.getId());
            if (p == null) {
                p = new Progress(studentId);
                this.progress.put(studentId, p);
            }
            p.setFinishedLesson(lessonId, finished);

            // Only a finish grants the reward blocks; setting finished to false takes no blocks
            // back. Returns null if the student is unknown.
            if (finished) {
                this.getLesson(lessonId).ifPresent(lesson -> {
                    if (lesson.getReward() != null) {
                        lesson.getReward().getBlocks().stream().forEach(block -> student.addBlock(block));
                    }
                });
            }
            return student;
        }
        return null;
    }

    /**
     * 生徒の進捗状況を取得します
     *
     * @param studentId 生徒のID
     * @return 生徒の進捗状況
     */
    public Optional<Progress> getProgress(String studentId) {
        Student student = this.students.get(studentId);
        if (student != null) {
            Progress p = this.progress.get(student.getId());
            // Like setProgress, this creates an empty record for a known student, so the Optional
            // is empty only for unknown students.
            if (p == null) {
                p = new Progress(studentId);
                this.progress.put(studentId, p);
            }
            return Optional.ofNullable(p);
        }
        return Optional.ofNullable(null);
    }

    /**
     * 生徒の進捗状況を削除します
     *
     * @param studentId 生徒のID
     */
    public void removeProgress(String studentId) {
        this.progress.remove(studentId);
    }

    /**
     * 進捗状況一覧を取得します
     */
    public Progress[] getProgreses() {
        // Returns a snapshot array; later map changes do not affect it.
        return this.progress.values().toArray(new Progress[this.progress.size()]);
    }

    /**
     * ハックンから生徒を取得します
     *
     * @param hakkunId 取得するハックン
     * @return 生徒の情報
     */
    public Optional<Student> getStudentByHakkun(String hakkunId) {
        // Null when no student is bound to the UUID; otherwise it goes through the students map
        // again.
        String studentId = getStudentIdByHakkun(hakkunId);
        if (studentId != null) {
            return Optional.ofNullable(this.students.get(studentId));
        }
        return Optional.ofNullable(null);
    }

    public void setLicence(int licenceCount) {
        this.licenceCount = licenceCount;
        // Logs when there are more students than licences.
        if (licenceCount > 0) {
            if (licenceCount < this.students.size()) {
                Logger.info("ライセンス数より生徒が多いです。%d > %d", this.students.size(), licenceCount);
            }
            this.students.putAll(this.students.entrySet().stream()
                    .limit(licenceCount).collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()))
            );
        } else {
            // A licence count of zero or less removes every student from memory.
            Logger.info("ライセンスが有効ではありません %d > %d", this.students.size(), licenceCount);
            this.students.clear();
        }
    }

    /**
     * Base for the per-file save tasks. The constructor of a subclass calls register, which queues
     * it, and run calls unregister before writing.
     */
    public abstract class SaveTask implements Runnable {
        /**
         * Submits only when the key is not already queued. While a write for that file is waiting,
         * further save requests add nothing, and the waiting task writes whatever the map holds
         * when it runs.
         */
        void register(String key) {
            if (!School.this.saveList.contains(key)) {
                School.this.saveList.add(key);
                School.this.pool.submit(this);
            }
        }
        /**
         * Called at the start of run, so a change made during the write queues a fresh save.
         */
        void unregister(String key) {
            School.this.saveList.remove(key);
        }
    }

    /**
     * classrooms.jsonを保存
     */
    public void saveClassrooms() {
        // Creating the task is the whole call, since its constructor registers and submits it; the
        // instance is not kept.
        new saveClassroomsTask();
    }

    /**
     * 教科IDグループのファイルを保存
     */
    public void saveLessonGroups() {
        new saveLessonGroupsTask();
    }

    /**
     * stages.jsonを保存
     */
    public void saveStages() {
        new saveStagesTask();
    }

    /**
     * lessons.jsonを保存
     */
    public void saveLessons() {
        new saveLessonsTask();
    }

    /**
     * students.jsonを保存
     */
    public void saveStudents() {
        new saveStudentsTask();
    }

    /**
     * progress.jsonを保存
     */
    public void saveProgress() {
        new saveProgressTask();
    }

    public class saveClassroomsTask extends SaveTask {

        saveClassroomsTask() {
            register("classrooms");
        }

        @Override
        public void run() {
            // Unregistering before the write lets a save requested during it be queued again
            // rather than lost.
            this.unregister("classrooms");
            // Locking on the task class lets only one thread write classrooms.json at a time, even
            // with two tasks running.
            synchronized (saveClassroomsTask.class) {
                // FileOutputStream truncates the file. A failed serialization can leave it empty
                // or partly written, and the error is only logged.
                try (FileOutputStream fo = new FileOutputStream(new File(School.this.classroomFolder, "classrooms.json"));
                     OutputStreamWriter os = new OutputStreamWriter(fo, StandardCharsets.UTF_8)) {
                    // Serializes the map's values as a JSON array; the keys are not written
                    // because each object carries its own ID.
                    os.append(GsonHolder.getGson().toJson(School.this.classrooms.values(), List.class));
                } catch (IOException | RuntimeException e) {
                    Logger.error("classrooms.jsonの保存に失敗しました", e);
                }
            }
        }
    }

    public class saveLessonGroupsTask extends SaveTask {

        saveLessonGroupsTask() {
            register("lessongroups");
        }

        @Override
        public void run() {
            this.unregister("lessongroups");
            synchronized (saveLessonGroupsTask.class) {
                // Same queue, lock and write steps as the classroom save, for the lesson group
                // map.
                try (FileOutputStream fo = new FileOutputStream(new File(School.this.classroomFolder, "lessongroups.json"));
                     OutputStreamWriter os = new OutputStreamWriter(fo, StandardCharsets.UTF_8)) {
                    os.append(GsonHolder.getGson().toJson(School.this.lessonsGroups.values(), List.class));
                } catch (IOException | RuntimeException e) {
                    Logger.error("lessongroups.jsonの保存に失敗しました", e);
                }
            }
        }
    }

    public class saveStagesTask extends SaveTask {

        saveStagesTask() {
            register("stages");
        }

        @Override
        public void run() {
            this .unregister("stages");
            synchronized (saveStagesTask.class) {
                // Same queue, lock and write steps as the classroom save, for the stage map.
                try (FileOutputStream fo = new FileOutputStream(new File(School.this.classroomFolder, "stages.json"));
                     OutputStreamWriter os = new OutputStreamWriter(fo, StandardCharsets.UTF_8)) {
                    os.append(GsonHolder.getGson().toJson(School.this.stages.values(), List.class));
                } catch (IOException | RuntimeException e) {
                    Logger.error("stages.jsonの保存に失敗しました", e);
                }
            }
        }
    }

    public class saveLessonsTask extends SaveTask {

        saveLessonsTask() {
            register("lessons");
        }

        @Override
        public void run() {
            this.unregister("lessons");
            synchronized (saveLessonsTask.class) {
                try (FileOutputStream fo = new FileOutputStream(new File(School.this.classroomFolder, "lessons.json"));
                     OutputStreamWriter os = new OutputStreamWriter(fo, StandardCharsets.UTF_8)) {
                    // Lessons are written in ascending getIndex order, so the file order is stable
                    // and not left to the map's order.
                    os.append(GsonHolder.getGson().toJson(
                            School.this.lessons.values().stream()
                                    .sorted(Comparator.comparingInt(Lesson::getIndex))
                                    .collect(Collectors.toList()), List.class
                    ));
                } catch (IOException | RuntimeException e) {
                    Logger.error("lessons.jsonの保存に失敗しました", e);
                }
            }
        }
    }

    public class saveStudentsTask extends SaveTask {

        saveStudentsTask() {
            register("students");
        }

        @Override
        public void run() {
            this.unregister("students");
            synchronized (saveStudentsTask.class) {
                // Writes the students through the same steps; see Student for the fields that are
                // left out.
                try (FileOutputStream fo = new FileOutputStream(new File(School.this.classroomFolder, "students.json"));
                     OutputStreamWriter os = new OutputStreamWriter(fo, StandardCharsets.UTF_8)) {
                    os.append(GsonHolder.getGson().toJson(School.this.students.values(), List.class));
                } catch (IOException | RuntimeException e) {
                    Logger.error("students.jsonの保存に失敗しました", e);
                }
            }
        }

    }

    public class saveProgressTask extends SaveTask {

        saveProgressTask() {
            register("progress");
        }

        @Override
        public void run() {
            this.unregister("progress");
            synchronized (saveProgressTask.class) {
                try (FileOutputStream fo = new FileOutputStream(new File(School.this.classroomFolder, "progress.json"));
                     OutputStreamWriter os = new OutputStreamWriter(fo, StandardCharsets.UTF_8)) {
                    // Writes every progress record, including the empty ones that getProgress and
                    // setProgress create.
                    os.append(GsonHolder.getGson().toJson(School.this.progress.values(), List.class));
                } catch (IOException | RuntimeException e) {
                    Logger.error("progress.jsonの保存に失敗しました", e);
                }
            }
        }
    }

    /**
     * lessons.jsonのみ読み込みます
     */
    public void loadLessons() {
        // Reads from classroomFolder, so that field has to be set first.
        File fileLessons = new File(this.classroomFolder, "lessons.json");
        // Clears lessons before reading, so lessons missing from the file disappear. If the file
        // is absent or unreadable, listToMap returns null and the map is left empty.
        this.lessons.clear();
        putAll(this.lessons, listToMap(fileLessons, Lesson.class));

        // Adds a group for each lesson prefix not already known; groups from lessongroups.json, or
        // created earlier, are kept.
        this.lessons.values().stream().forEach(lesson -> {
            String id = this.getGroupLessonId(lesson.getId());
            if (!this.lessonsGroups.containsKey(id)) {
                LessonGroup group = new LessonGroup(id);
                this.lessonsGroups.put(id, group);
            }
        });
    }

    /**
     * Null-tolerant addAll, so a failed read adds nothing.
     */
    private static void addAll(List to, List from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    /**
     * Null-tolerant putAll. The loaders use it so that a missing or unreadable file leaves the
     * target map unchanged.
     */
    private static void putAll(Map to, Map from) {
        if (from != null) {
            to.putAll(from);
        }
    }

    /**
     * Reads a JSON array of objects and keys them by getId. Returns null when the file is absent,
     * when JsonUtils gives null, or on an IOException, which is printed.
     */
    private static <T extends BaseObject> Map<String, T> listToMap(File file, Class<T> clazz) {
        if (file.exists()) {
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                List<T> list = JsonUtils.objectsFromJson(reader, clazz);
                if (list == null) {
                    return null;
                }
                Stream<T> stream = list.stream();
                // Collectors.toMap throws IllegalStateException on a duplicate ID. In loadAll that
                // stops the load at that file, and the error is logged.
                return stream.collect(Collectors.toMap(d -> d.getId(), d -> d));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads a JSON object into a map through JsonUtils. Unlike listToMap, it does not check that
     * the file exists; an IOException is printed and null is returned.
     */
    private static <T extends Object> Map<String, T> fileToMap(File file, Class<T> clazz) {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonUtils.mapobjectsFromJson(reader, clazz);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生徒情報も含めすべてのデータを読み込みます
     */
    public static School loadAll(File classroomFolder) {
        // Failures are logged, never thrown, so the caller always gets a School. It may be only
        // partly filled if a file failed mid-way.
        School school = new School();
        try {
            File fileClassrooms = new File(classroomFolder, "classrooms.json");
            File fileLessongroups = new File(classroomFolder, "lessongroups.json");
            File fileStages = new File(classroomFolder, "stages.json");
            File fileStudents = new File(classroomFolder, "students.json");
            File fileProgress = new File(classroomFolder, "progress.json");
            // Set before loadLessons, which reads lessons.json through this field.
            school.classroomFolder = classroomFolder;
            putAll(school.classrooms, listToMap(fileClassrooms, Classroom.class));
            // Groups are read before loadLessons, so the groups from the file win and only missing
            // prefixes are created.
            putAll(school.lessonsGroups, listToMap(fileLessongroups, LessonGroup.class));
            putAll(school.stages, listToMap(fileStages, Stage.class));

            school.loadLessons();

            // Students and progress are read after lessons, but nothing here links them.
            putAll(school.students, listToMap(fileStudents, Student.class));
            putAll(school.progress, listToMap(fileProgress, Progress.class));

            // The largest stored index, or 0 when there are no students, is the base for the
            // numbering below.
            int max = school.students.values().stream().map(s -> s.getIndex()).max(Integer::compareTo).orElse(0);
            Iterator<Student> ite = school.students.values().iterator();
            while(ite.hasNext()) {
                Student student = ite.next();
                //インデックスが未設定の生徒には最大値の次から順に割り当てる
                if (student.getIndex() <= 0) {
                    // For example, indexes 2, 0 and 5 give max 5, and the student at 0 becomes 6.
                    // When several students need an index, they take numbers in map iteration
                    // order.
                    student.setIndex(++max);
                }
            }
        } catch (Exception e) {
            Logger.error("スクールのコンフィグファイルの読み込みに失敗しました", e);
        }
        return school;
    }

    public Classroom[] getClassrooms() {
        // Snapshot array of the classrooms, in no fixed order.
        return this.classrooms.values().toArray(new Classroom[this.classrooms.size()]);
    }

    /** The first number from the classroom count + 1 that no classroom holds: after a deletion the count alone names one that stays. */
    public String newClassroomId() {
        // For example, with classrooms "1" and "3" the count 2 gives a start of 3; that ID is
        // taken, so "4" is returned.
        int number = getClassrooms().length + 1;
        while (getClassroom(Integer.toString(number)).isPresent()) {
            number++;
        }
        return Integer.toString(number);
    }

    public Optional<Classroom> getClassroom(String classroomId) {
        if (classroomId != null) {
            Classroom classroom = this.classrooms.get(classroomId);
            if (classroom != null) {
                return Optional.of(classroom);
            }
        }
        return Optional.empty();
    }

    public LessonGroup[] getLessonGroup() {
        return this.lessonsGroups.values().toArray(new LessonGroup[this.lessonsGroups.size()]);
    }

    public Optional<LessonGroup> getLessonGroup(String lessonGroupId) {
        if (lessonGroupId != null) {
            LessonGroup lessonGroup = this.lessonsGroups.get(lessonGroupId);
            if (lessonGroup != null) {
                return Optional.of(lessonGroup);
            }
        }
        return Optional.empty();
    }

    public Lesson[] getLessons() {
        return this.lessons.values().toArray(new Lesson[this.lessons.size()]);
    }

    public Optional<Lesson> getLesson(String lessonId) {
        if (lessonId != null) {
            Lesson lesson = this.lessons.get(lessonId);
            if (lesson != null) {
                return Optional.of(lesson);
            }
        }
        return Optional.empty();
    }

    /**
     * Snapshot array of the stages, in no fixed order.
     */
    public Stage[] getStages() {
        return this.stages.values().toArray(new Stage[this.stages.size()]);
    }

    /**
     * ハックンのuuidから生徒のIDを取得します
     *
     * @param hakkunUuid ハックンのUUID
     * @return 生徒のID
     */
    public String getStudentIdByHakkun(String hakkunUuid) {
        // Linear search that returns the first student whose UUID matches. Students with no UUID
        // are skipped, and bindHakkun keeps each UUID on at most one student.
        return this.students.values().stream()
                .filter(student -> student.getUuid() != null ? student.getUuid().equals(hakkunUuid) : false)
                .map(student -> student.getId())
                .findFirst().orElse(null);
    }

    /**
     * 生徒のIDからハックンのuuidを取得します
     *
     * @param studentId 生徒のID
     * @return ハックンのUUID
     */
    public String getHakkunByStudent(String studentId) {
        // Null when the student is unknown or not bound.
        return this.getStudent(studentId)
                .map(student -> student.getUuid())
                .orElse(null);
    }

    /**
     * Binds a UUID to a student, or rejects it if another student already holds it.
     */
    public void bindHakkun(String studentId, String hakkunUuid) {
        Optional<Student> target = this.getStudent(studentId);
        // The old UUID is saved first, so a rejected bind can be undone.
        String previous = target.map(Student::getUuid).orElse(null);
        target.ifPresent(student -> student.setUuid(hakkunUuid));
        try {
            // Runs even when the student is unknown, and then checks the existing bindings.
            this.ensureNoCollision();
        } catch (IllegalStateException e) {
            // Restores the old UUID before rethrowing, so a failed bind changes nothing.
            target.ifPresent(student -> student.setUuid(previous));
            throw e;
        }
    }

    /**
     * Throws IllegalStateException naming every student who shares a UUID. Unbound students are
     * ignored.
     */
    private void ensureNoCollision() {
        ArrayList<Student> list = new ArrayList<>(this.getStudents());
        // After sorting, equal UUIDs sit side by side, so one pass that compares each entry with
        // the one before finds any duplicate.
        List<String> sorted = list
                .stream()
                .map(Student::getUuid)
                .filter(Objects::nonNull)
                .sorted()
                .collect(Collectors.toList());

        // Starting value for the comparison, before the first real UUID is seen.
        String last = "invalid";
        for (String uuid : sorted) {
            if (uuid.equals(last)) {
                String users = list
                        .stream()
                        .filter(s -> s.getUuid() != null)
                        .filter(s -> s.getUuid().equals(uuid))
                        .map(Student::getName)
                        .collect(Collectors.joining(", "));
                throw new IllegalStateException("Two or more students share the same hakkun's UUID: " + users + " (" + uuid + ")");
            }
            last = uuid;
        }
    }

    /**
     * Clears the UUID from every student bound to it; an unknown UUID changes nothing.
     */
    public void unbindHakkun(String hakkunUuid) {
        this.students.values().stream()
                .forEach(student ->{
                    if (student.getUuid() != null && student.getUuid().equals(hakkunUuid)){
                        student.setUuid(null);
                    }
                });
    }

    /**
     * Removes the student from the main map and from every classroom's member list.
     */
    public void removeStudents(Student student) {
        this.students.remove(student.getId());
        this.classrooms.values().stream().forEach(classroom -> classroom.removeStudent(student.getId()));
    }

    /**
     * Removes the lesson and takes it out of every classroom; its lesson group is left in place.
     */
    public void removeLesson(Lesson lesson) {
        this.lessons.remove(lesson.getId());
        this.classrooms.values().stream().forEach(classroom -> classroom.removeLesson(lesson.getId()));
    }

    public void addLessonGroup(LessonGroup g) {
        this.lessonsGroups.put(g.getId(), g);
    }

    public void removeLessonGroup(String id) {
        this.lessonsGroups.remove(id);
    }

    public void addClassroom(Classroom c) {
        this.classrooms.put(c.getId(), c);
    }

    public void removeClassroom(String id) {
        this.classrooms.remove(id);
    }

    /**
     * Live view of the map, not a copy; removing through it removes the student.
     */
    public Collection<Student> getStudents() {
        return this.students.values();
    }

    /**
     * 進捗状況を直接上書き設定する
     *
     * @param student 生徒
     * @param progress 進捗状況
     */
    public void setProgress(Student student, Progress progress) {
        // Replaces the student's progress record outright, with no merge and no reward blocks.
        this.progress.put(student.getId(), progress);
    }

    /**
     * 生徒を追加します
     *
     * @param classroomId 所属クラスのID
     * @param studentId 生徒のID
     * @param name 生徒の名前
     * @param password パスワード
     * @param colorName 表示色
     * @param earnedBlocks 取得済みブロック
     * @return 追加した生徒
     */
    public Student addStudents(String classroomId, String studentId, String name, String password, String colorName, List<String> earnedBlocks) {
        // The new index is one above the largest in use. The student is stored under studentId,
        // replacing any existing student with that ID.
        Student student = new Student(studentId, this.nextStudentIndex());
        student.setName(name);
        student.setPassword(password);
        student.setClassroomId(classroomId);
        // A colour name is mapped to its dye metadata, and no name means white.
        if (colorName != null) {
            student.setColor(EnumDyeColor.byDyeName(colorName).getMetadata());
        } else {
            student.setColor(EnumDyeColor.WHITE.getMetadata());
        }
        if (earnedBlocks != null) {
            earnedBlocks.stream().forEach(block -> student.addBlock(block));
        }
        this.students.put(student.getId(), student);
        // Joins the classroom only if it already exists; an unknown classroom ID is still stored
        // on the student.
        this.getClassroom(student.getClassroomId()).ifPresent(classroom -> classroom.addStudent(student));
        return student;
    }

    /**
     * 生徒を追加します
     *
     * <p>
     * 生徒IDが重複していた場合は追加しない<br>
     * </p>
     *
     * @param student 生徒
     */
    public boolean addStudents(Student student) {
        // Refuses a duplicate ID and returns false. Unlike the other addStudents, it does not add
        // the student to a classroom.
        if (!this.students.containsKey(student.getId())) {
            // Any index the student already had is replaced with the next free one.
            student.setIndex(this.nextStudentIndex());
            this.students.put(student.getId(), student);
            return true;
        }
        return false;
    }

    /**
     * Gives one more than the largest index in use, or 1 when there are no students. Gaps left by
     * removed students are not reused.
     */
    private int nextStudentIndex() {
        Optional<Student> student = this.students.values().stream().max(new Comparator<Student>() {
            @Override
            public int compare(Student o1, Student o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });
        if (student.isPresent()) {
            return student.get().getIndex() + 1;
        }
        return 1;
    }
}
