/*
 * Builds a response that holds a classroom's id, name, students and lessons in one value for
 * editing.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ClassroomEditInfoVal;

import java.util.ArrayList;

public class ClassroomEditInfoRes extends BaseProtocol {
  private final ClassroomEditInfoVal classroom;

  public ClassroomEditInfoRes(Classroom classroom) {
    super("studentEditInfo");

    // The students and lessons go into new lists, so adding to or removing from the classroom's
    // own collections later does not change this response.
    this.classroom = new ClassroomEditInfoVal(
      classroom.getId(),
      classroom.getName(),
      new ArrayList<>(classroom.getStudents()),
      new ArrayList<>(classroom.getLessons())
    );
  }

  public ClassroomEditInfoVal getClassroom() {
    return classroom;
  }
}
