/*
 * Lists lesson groups for a "lessonGroupsList" response, reducing each group to its id, name and
 * description.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.LessonGroup;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonGroupVal;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class LessonGroupsListRes extends BaseProtocol {
  private final List<LessonGroupVal> groups;

  public LessonGroupsListRes(LessonGroup[] lessonGroups) {
    super("lessonGroupsList");
    // Array order is kept, and an empty array yields an empty list.
    groups = Arrays
      .stream(lessonGroups)
      .map(lessonGroup -> new LessonGroupVal(
        lessonGroup.getId(),
        lessonGroup.getName(),
        lessonGroup.getDescription()
      ))
      .collect(Collectors.toList());
  }
}
