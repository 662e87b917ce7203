/*
 * Stores a supervisor account as mutable fields under a fixed id, and checks a typed password
 * against the stored one. Jackson builds it through the constructor and fills the other fields
 * directly, while Gson uses the SerializedName keys.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * A supervisor (teacher) account: group, password and the classroom it manages.
 */
@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class Supervisor implements BaseObject {

    @SerializedName("id")
    private final String id;

    @SerializedName("name")
    private String name;

    @SerializedName("password")
    private String password;

    @SerializedName("group")
    private SupervisorGroup group;

    /**
     * Both libraries read and write this field under the key "classroom", not "classroomId".
     */
    @SerializedName("classroom")
    @JsonProperty("classroom")
    private String classroomId;

    public Supervisor(@JsonProperty("id") String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * As Student.passwordsMatch: no stored password matches null or "".
     */
    public boolean passwordsMatch(String password) {
        // Stored and given passwords are compared exactly, case included: a stored "abc" matches
        // only "abc", a stored "" matches "" but not null, and a stored null matches both "" and
        // null.
        return (this.password == null && (password == null || password.equals("")))
            || (this.password != null && this.password.equals(password));
    }

    public SupervisorGroup getGroup() {
        return group;
    }

    public void setGroup(SupervisorGroup group) {
        this.group = group;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }
}
