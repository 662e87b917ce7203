/*
 * Tracks which lesson ids a student has finished, keyed by the student id. Jackson reads and
 * writes that id as id, while Gson uses studentId.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect(
  fieldVisibility = JsonAutoDetect.Visibility.ANY,
  getterVisibility = JsonAutoDetect.Visibility.NONE,
  setterVisibility = JsonAutoDetect.Visibility.NONE,
  isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class Progress implements BaseObject {
  @SerializedName("studentId")
  @JsonProperty("id")
  private final String studentId;
  
  /**
   * Lesson ids in the order they were first marked finished; setFinishedLesson keeps them free of
   * duplicates.
   */
  @SerializedName("finished_lessons")
  @JsonProperty("finished_lessons")
  private List<String> finishedLessons = new ArrayList<String>();
  
  public Progress(@JsonProperty("id") String id) {
    this.studentId = id;
  }

  public String getId() {
    return studentId;
  }
  
  /**
   * Returns finished or not lesson.
   */
  public boolean isFinished(String lessonId) {
    return finishedLessons.contains(lessonId);
  }
  
  /**
   * Adds only if absent and removes only if present, so repeating a call with the same arguments
   * changes nothing.
   */
  public void setFinishedLesson(String lessonId, boolean b) {
    if (b) {
      if (!finishedLessons.contains(lessonId))
        finishedLessons.add(lessonId);
    } else {
      if (finishedLessons.contains(lessonId))
        finishedLessons.remove(lessonId);
    }
  }
  
  /**
   * Returns the live list, so edits through it skip the duplicate check.
   */
  public List<String> getFinishedLessons() {
    return this.finishedLessons;
  }
  
}
