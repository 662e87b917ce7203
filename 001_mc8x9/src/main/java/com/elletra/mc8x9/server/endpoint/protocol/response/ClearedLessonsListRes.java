/*
 * Reports the ids of the lessons a student has finished, read from an optional progress record.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

import java.util.Optional;

public class ClearedLessonsListRes extends BaseProtocol {
  private final String[] cleared;

  public ClearedLessonsListRes(Optional<Progress> progress) {
    super("clearedLessonsList");
    // With no progress the cleared array is empty rather than null.
    this.cleared = progress
      .map(p -> p.getFinishedLessons().toArray(new String[0]))
      .orElse(new String[0]);
  }
}
