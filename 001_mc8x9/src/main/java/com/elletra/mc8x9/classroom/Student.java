/*
 * Holds the data for one student: ID, slot index, name, password, classroom, earned blocks, dye
 * colour, saved positions per lesson, and a hakkun UUID. The object is mutable; School creates,
 * loads, saves and changes it.
 */
package com.elletra.mc8x9.classroom;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Student implements BaseObject {

    @SerializedName("id")
    private final String id;

    /**
     * The student's slot number on a stage. A value of zero or less counts as unset, and loadAll
     * replaces it.
     */
    @SerializedName("index")
    private int index;

    @SerializedName("name")
    private String name;

    @SerializedName("password")
    private String password;

    @SerializedName("classroom")
    private String classroomId;

    @SerializedName("blocks")
    private Set<String> blocks = new HashSet<>();

    /**
     * The UUID field is transient. Under Gson's default exclusion rules, the binding is neither
     * written to students.json nor read back, so it starts null after a load.
     */
    @SerializedName("uuid")
    private transient String uuid;

    /**
     * Dye metadata, as set by School.addStudents.
     */
    @SerializedName("color")
    private int color;

    /**
     * Saved positions, keyed by lesson ID.
     */
    @SerializedName("positions")
    private Map<String, Position> positions = new HashMap<>();

    /**
     * Index -1 means unset; loadAll or School.addStudents(Student) later assigns a real one.
     */
    public Student(String id) {
        this.id = id;
        this.index = -1;
    }

    public Student(String id, int index) {
        this.id = id;
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<String> getBlocks() {
        return this.blocks;
    }

    public void addBlock(String name) {
        this.blocks.add(name);
    }

    public void removeBlock(String name) {
        this.blocks.remove(name);
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getClassroomId() {
        return this.classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public Map<String, Position> getPositionsMap() {
        // Creates the map on demand, since deserialization can leave this field null.
        if (this.positions == null) {
            this.positions = new HashMap<>();
        }
        return this.positions;
    }

    /**
     * 座標を取得する
     *
     * @param lessonId レッスンのID
     * @return 座標
     */
    public Position getPosition(String lessonId) {
        return this.getPositionsMap().get(lessonId);
    }

    /**
     * 座標を変更する
     *
     * @param lessonId レッスンのID
     * @param position 座標
     */
    public void setPosition(String lessonId, Position position) {
        this.getPositionsMap().put(lessonId, position);
    }

    /**
     * 座標一覧を取得する
     */
    public Collection<Position> getPositions() {
        return this.getPositionsMap().values();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * パスワードを取得します
     *
     * @return パスワード
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * パスワードを設定します
     *
     * @param password パスワード
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * パスワードが一致しているか判定します
     * @param password 確認するパスワード
     * @return 一致している場合はtrue
     */
    public boolean passwordsMatch(String password) {
        // A student with no stored password accepts a null or empty input. Otherwise the input
        // must equal the stored password exactly.
        return (this.password == null && (password == null || password.equals(""))) || (this.password != null && this.password.equals(password));
    }
}
