/*
 * Holds one condition type, fixed at construction since no setter exists: Jackson passes the
 * "condition" property to the constructor and reads the field directly rather than through the
 * getter, and Gson maps the field under the same name.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * What a student has to do to clear a lesson.
 */
@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class ClearCondition {

    @SerializedName("condition")
    private ConditionType condition;

    public ClearCondition(@JsonProperty("condition") ConditionType condition) {
        this.condition = condition;
    }

    public ConditionType getCondition() {
        return condition;
    }
}
