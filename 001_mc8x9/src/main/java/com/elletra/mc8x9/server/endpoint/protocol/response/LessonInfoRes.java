/*
 * Wraps a single lesson's summary, built by LessonInfoVal, in a "lessonInfo" response.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonInfoVal;

public class LessonInfoRes extends BaseProtocol {
  private final LessonInfoVal lesson;

  public LessonInfoRes(Lesson lesson) {
    super("lessonInfo");
    this.lesson = new LessonInfoVal(lesson);
  }
}
