/*
 * Carries a "lessonCleared" message with one primitive flag telling whether the lesson was
 * cleared, so it cannot be null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class LessonClearedRes extends BaseProtocol {
  private final boolean cleared;

  public LessonClearedRes(boolean cleared) {
    super("lessonCleared");
    this.cleared = cleared;
  }

  public boolean isCleared() {
    return cleared;
  }
}
