/*
 * Lists lesson summaries for a "lessonInfoList" response.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonInfoVal;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class LessonInfoListRes extends BaseProtocol {
  private final List<LessonInfoVal> lessons;

  public LessonInfoListRes(List<Lesson> lessons) {
    super("lessonInfoList");
    // Lessons are sorted by index before mapping, so indexes 3, 1, 2 come out as 1, 2, 3; the
    // caller's list itself is not reordered.
    this.lessons = lessons.stream()
      .sorted(Comparator.comparingInt(Lesson::getIndex))
      .map(LessonInfoVal::new)
      .collect(Collectors.toList());
  }
}
