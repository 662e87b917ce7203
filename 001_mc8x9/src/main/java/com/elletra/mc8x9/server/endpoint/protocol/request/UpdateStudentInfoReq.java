/*
 * Carries a student id and the edit data for that student; the class assigns both fields only
 * null, so an absent value reads back as null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.values.StudentEditInfoVal;

public class UpdateStudentInfoReq {
  private final String studentId = null;
  private final StudentEditInfoVal student = null;

  public String getStudentId() { return studentId; }
  public StudentEditInfoVal getStudentEditInfo() { return student; }
}
