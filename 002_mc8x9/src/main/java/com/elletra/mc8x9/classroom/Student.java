/*
 * A student record persisted by Gson through @SerializedName and by Jackson through fields, since
 * @JsonAutoDetect turns off getters and setters. Besides id, password and classroom, it holds
 * earned block names, per-lesson positions and a per-stage X slot chosen by
 * setLessonAreaXPositions. It also holds the ids of stages already built for the student and two
 * lists of state changes. Several accessors replace a null map or list with an empty one before
 * use.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.cloud.StateChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)

public class Student implements BaseObject {

    /**
     * Fixed at construction; School uses it as the key in the students repository.
     */
    @SerializedName("id")
    private final String id;

    /**
     * The slot multiplied by stage length in School.getAreaPosition. The Jackson constructor sets
     * -1; School's numbering starts at 1.
     */
    @SerializedName("index")
    private int index;


    @SerializedName("name")
    private String name;

    @SerializedName("password")
    private String password;

    @SerializedName("classroom")
    @JsonProperty("classroom")
    private String classroomId;

    @SerializedName("blocks")
    private Set<String> blocks = new HashSet<>();

    @SerializedName("uuid")
    @JsonProperty("uuid")
    private transient String uuid;

    @SerializedName("color")
    private int color;

    /**
     * Keyed by lesson id.
     */
    @SerializedName("positions")
    private Map<String, Position> positions = new HashMap<>();

    @SerializedName("lessonAreaXPositions")
    private Map<String, Integer> lessonAreaXPositions = new HashMap<>();    //受講中のステージごとに取得したX座標を格納するためのMap。



    @SerializedName("stageCreated")
    private List<String> stageCreated = new ArrayList<>();//生徒のステージが作成されたかどうかを格納するリスト、受講ステージのIDを格納している

    //ステージ変更の際の履歴を格納するリスト。
    @SerializedName("stateChanges")
    private List<StateChange> stateChanges = new ArrayList<>();

    @SerializedName("stateChangesHistory")
    private List<StateChange> stateChangesHistory = new ArrayList<>();

    /**
     * Creator used by Jackson; the index stays -1 until School assigns one.
     */
    public Student(@JsonProperty("id") String id) {
        this.id = id;
        this.index = -1;
    }

    public Student(String id, int index) {
        this.id = id;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<String> getBlocks() {
        return blocks;
    }

    public void addBlock(String name) { blocks.add(name); }

    public void removeBlock(String name) { blocks.remove(name); }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    /**
     * A null map is replaced by an empty one, so getPosition, setPosition and getPositions never
     * see null.
     */
    public Map<String, Position> getPositionsMap() {
        if (positions == null) {
            positions = new HashMap<>();
        }
        return positions;
    }

    public Position getPosition(String lessonId) {
        return getPositionsMap().get(lessonId);
    }

    public void setPosition(String lessonId, Position position) {
        getPositionsMap().put(lessonId, position);
    }

    public Collection<Position> getPositions() {
        return getPositionsMap().values();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * A null stored password accepts null or empty input. Otherwise the match must be exact, so a
     * stored "abc" rejects both null and "ABC".
     */
    public boolean passwordsMatch(String password) {
        return (this.password == null && (password == null || password.equals("")))
            || (this.password != null && this.password.equals(password));
    }


    public List<StateChange> getStateChanges() {
        return this.stateChanges;
    }

    public void setStateChanges(List<StateChange> stateChanges) {
        this.stateChanges = stateChanges;
    }

    public List<StateChange> getStateChangesHistory() {
        return stateChangesHistory;
    }

    public void setStateChangesHistory(List<StateChange> stateChangesHistory) {
        this.stateChangesHistory = stateChangesHistory;
    }

    /**
     * Returns null when the lesson's stage has no slot yet.
     */
    public Integer getlessonAreaXPositions(Lesson lesson) {
        if (lessonAreaXPositions == null) {
            lessonAreaXPositions = new HashMap<>();
        }
        return lessonAreaXPositions.get(lesson.getStageId()); //lessonのstageIdをkeyとしてvalueを返す
    }

    /**
     レッスンのステージに対するX座標を決める。
     共同モードでは-1、強制リセットでは0、それ以外は既存の正の最大値+1（なければ1）とする。
     既に登録済みのステージは変更しない。
     */
    public void setLessonAreaXPositions(Lesson lesson) {

        if (lessonAreaXPositions == null) {
            lessonAreaXPositions = new HashMap<>();
        }
        // lessonAreaXPositionsのセット。ステージが既に存在する場合は処理を中断
        if (lessonAreaXPositions.containsKey(lesson.getStageId())) {
            return;
        }

        // 共同モードの場合、stageのX固定
        if (lesson.isShareMode()) {
            // 共同モードの場合はX軸の位置を-1に設定
            lessonAreaXPositions.put(lesson.getStageId(), -1);

        } else if (lesson.isForceReset()) {
            //初期ステージを更新
            lessonAreaXPositions.put(lesson.getStageId(), 0);
        } else {
            // Existing values -1 and 2 give 3. Only -1 or 0 present, or an empty map, give 1. The
            // shared (-1) and reset (0) slots never raise the count.
            int index = 1;
            // 値の最大値を見つける
            Optional<Integer> max = lessonAreaXPositions.values().stream().max((v1, v2) -> (Integer.compare(v1, v2)));

            // 見つけた最大値に合わせて新しい値をセット
            if (max.isPresent()) {
                // -1は無視するので、maxが-1または0の場合は新しい値を1にセット
                index = max.get() > 0 ? max.get() + 1 : 1;
            }

            lessonAreaXPositions.put(lesson.getStageId(), index);
        }
    }

    public boolean isStageCreated(String stage) {
        if (stageCreated == null) {
            return false;
        }
        if (stage == null) {
            return false;
        }
        return stageCreated.contains(stage);
    }

    /**
     * Ignores null or empty ids and keeps the list free of duplicates.
     */
    public void setCreated(String stage) {
        if (stageCreated == null) {
            stageCreated = new ArrayList<>();
        }
        if (stage == null || stage.length() == 0) {
            return;
        }
        if (!stageCreated.contains(stage)) {
            stageCreated.add(stage);
        }
    }
}
