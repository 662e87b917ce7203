/*
 * Lesson group id, name and description, stored under the same JSON keys. Gson can build one
 * through the private constructor, leaving null for any absent key.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;

public class LessonGroupVal {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("description")
    private String description = null;

    private LessonGroupVal() {}

    public LessonGroupVal(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
