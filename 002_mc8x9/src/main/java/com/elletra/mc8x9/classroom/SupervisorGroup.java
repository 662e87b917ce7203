/*
 * Supervisor roles whose string ids are the serialized form in Gson (@SerializedName) and in
 * Jackson (@JsonValue). fromId matches an id exactly and returns null, not an exception, when no
 * role matches.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonValue;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public enum SupervisorGroup {

    @SerializedName("admin")
    ADMIN("admin"),

    @SerializedName("school-manager")
    SCHOOL_MANAGER("school-manager"),

    @SerializedName("class-manager")
    CLASS_MANAGER("class-manager");

    private String id;

    @JsonValue
    public String getId() {
        return id;
    }

    SupervisorGroup(String id) {
        this.id = id;
    }

    public static SupervisorGroup fromId(String id) {
        return Arrays.stream(SupervisorGroup.values()).filter(it -> it.id.equals(id)).findFirst().orElse(null);
    }
}
