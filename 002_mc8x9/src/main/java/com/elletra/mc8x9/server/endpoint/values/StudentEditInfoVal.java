/*
 * Carries one student's editable fields between JSON and Java: Gson fills fields by their
 * SerializedName keys when reading a request, and the public constructor builds a reply from
 * stored values.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.cloud.StateChange;

import java.util.List;

/**
 * A student as the admin pages edit it. password and activate only come in with a request;
 * replies leave password null, so Gson does not write it.
 */
public class StudentEditInfoVal {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("password")
    private String password = null;

    @SerializedName("classroomId")
    private String classroomId = null;

    @SerializedName("earnedBlocks")
    private List<String> earnedBlocks = null;

    @SerializedName("color")
    private String color = null;

    /**
     * A request without the activate key reads as false, since a primitive cannot be null.
     */
    @SerializedName("activate")
    private boolean activate = false;

    @SerializedName("stateChanges")
    private List<StateChange> stateChanges = null;

    @SerializedName("stateChangesHistory")
    private List<StateChange> stateChangesHistory = null;

    /**
     * Gson uses this constructor when reading, so any key the JSON omits keeps its declared
     * default.
     */
    private StudentEditInfoVal() {}

    /**
     * Password and activate are not set here, so a reply built this way keeps them null and false.
     */
    public StudentEditInfoVal(String id, String name, String classroomId, List<String> earnedBlocks, String color,
                              List<StateChange> stateChanges, List<StateChange> stateChangesHistory) {
        this.id = id;
        this.name = name;
        this.classroomId = classroomId;
        this.earnedBlocks = earnedBlocks;
        this.color = color;
        this.stateChanges = stateChanges;
        this.stateChangesHistory = stateChangesHistory;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public List<String> getEarnedBlocks() {
        return earnedBlocks;
    }

    public String getColor() {
        return color;
    }

    public boolean doActivate() {
        return activate;
    }

    /**
     * The list itself is returned, not a copy, so a caller's changes reach this object.
     */
    public List<StateChange> getStateChanges() {
        return stateChanges;
    }

    public List<StateChange> getStateChangesHistory() {
        return stateChangesHistory;
    }
}
