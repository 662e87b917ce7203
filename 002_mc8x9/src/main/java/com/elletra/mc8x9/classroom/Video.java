/*
 * Holds one mutable code string; Jackson and Gson read and write the field directly, Jackson
 * ignoring the accessors.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.google.gson.annotations.SerializedName;

/**
 * A lesson video, by its code.
 */
@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class Video {

    @SerializedName("code")
    private String code;

    /**
     * The empty constructor lets either library create a Video; code stays null until set.
     */
    public Video() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
