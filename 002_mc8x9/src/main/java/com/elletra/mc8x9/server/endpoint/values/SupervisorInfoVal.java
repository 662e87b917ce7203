package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;

/**
 * A supervisor as the admin pages edit it. The password only comes in with a request; replies
 * leave it null, so Gson does not write it.
 */
public class SupervisorInfoVal {
    @SerializedName("id")
    private String id = null;

    @SerializedName("password")
    private String password = null;

    @SerializedName("group")
    private String group = null;

    @SerializedName("classroomId")
    private String classroomId = null;

    private SupervisorInfoVal() {}

    public SupervisorInfoVal(String id, String group, String classroomId) {
        this.id = id;
        this.group = group;
        this.classroomId = classroomId;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getGroup() {
        return group;
    }

    public String getClassroomId() {
        return classroomId;
    }
}
