/*
 * Reports an updated lesson group under the "lessonGroupUpdated" command by building a
 * LessonGroupVal from its id, name and description.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonGroupVal;

public class LessonGroupUpdatedRes extends BaseProtocol {
  private final LessonGroupVal group;

  public LessonGroupUpdatedRes(
    String id,
    String name,
    String description
  ) {
    super("lessonGroupUpdated");
    this.group = new LessonGroupVal(id, name, description);
  }

  public LessonGroupVal getGroup() {
    return group;
  }
}
