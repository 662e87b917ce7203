package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;

/**
 * A group of lessons. A lesson belongs to the group named by the start of its id, up to the first
 * "-" (see getLessonIdGroup).
 */
@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class LessonGroup implements BaseObject {

    @SerializedName("id")
    private final String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    public LessonGroup(@JsonProperty("id") String id) {
        this.id = id;
    }

    /**
     * The group id of a lesson: the part of the lesson id before the first "-", or the whole id
     * when it has none. "1-2" gives "1". Null for a null lesson id.
     */
    public static String getLessonIdGroup(String lessonId) {
        if (lessonId != null) {
            Pattern pattern = Pattern.compile("-");
            String[] ids = pattern.split(lessonId);
            String id = ids.length > 0 ? ids[0] : lessonId;
            return id;
        }
        return null;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
