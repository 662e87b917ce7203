/*
 * Carries a request to change one program file of a student's lesson: the student and lesson ids,
 * the filename, and the program as source, compiled source, source map and source types. The class
 * itself assigns each field only null, so every getter returns whatever was placed in the field
 * from outside, or null for a value never supplied.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class UpdateLessonProgramReq implements ILessonFileReq {
  private final String studentId = null;
  private final String lessonId = null;
  private final String filename = null;
  private final String source = null;
  private final String compiledSource = null;
  private final String sourceMap = null;
  private final String sourceTypes = null;

  public String getFilename() {
    return filename;
  }
  @Override
  public String getStudentId() {
    return studentId;
  }
  @Override
  public String getLessonId() {
    return lessonId;
  }

  public String getSource() {
    return source;
  }

  public String getCompiledSource() {
    return compiledSource;
  }

  public String getSourceMap() {
    return sourceMap;
  }

  public String getSourceTypes() {
    return sourceTypes;
  }
}
