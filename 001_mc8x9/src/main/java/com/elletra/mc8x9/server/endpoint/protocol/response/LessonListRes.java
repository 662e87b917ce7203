/*
 * Builds a student's "lessonsList" response: each lesson as a view built for that student, plus
 * the ids of the lessons that the student's progress marks as finished.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonVal;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class LessonListRes extends BaseProtocol {
  private final List<LessonVal> lessons;
  private final String[] cleared;

  public LessonListRes(List<Lesson> lessons, Student student, Optional<Progress> progress) {
    super("lessonsList");
    // Sorting by index turns indexes 2, 0, 1 into the order 0, 1, 2; lessons with equal indexes
    // keep their input order.
    this.lessons = lessons.stream()
      .sorted(Comparator.comparingInt(Lesson::getIndex))
      .map(lesson -> new LessonVal(lesson, student))
      .collect(Collectors.toList());
    // No progress gives an empty cleared array rather than null.
    this.cleared = progress
      .map(p -> p.getFinishedLessons().toArray(new String[0]))
      .orElse(new String[0]);
  }
}
