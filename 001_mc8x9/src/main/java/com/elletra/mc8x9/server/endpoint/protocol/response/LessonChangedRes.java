/*
 * Reports a change to a student's lesson: the student id, a lesson view built for that student,
 * the source text and whether the lesson is cleared.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonVal;

public class LessonChangedRes extends BaseProtocol {
  private final String studentId;
  private final LessonVal lesson;
  private final String source;
  private final Boolean cleared;

  public LessonChangedRes(Lesson lesson, Student student, String source, Boolean cleared) {
    super("lessonChanged");
    // The student must not be null, because its id is read first; the lesson alone may be null.
    this.studentId = student.getId();
    // The lesson view is built for this particular student; an event with no lesson has none.
    this.lesson = lesson == null ? null : new LessonVal(lesson, student);
    this.source = source;
    this.cleared = cleared;
  }

  public String getSource() {
    return source;
  }

  public String getStudentId() {
    return studentId;
  }

  public LessonVal getLesson() {
    return lesson;
  }

  public Boolean isCleared() {
    return cleared;
  }
}
