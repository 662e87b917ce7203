/*
 * Bundles a lesson's program files, resource files and modules into a "lessonfilelist" response.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonFileVal;
import com.elletra.mc8x9.server.endpoint.values.LessonModuleVal;

import java.util.ArrayList;
import java.util.List;

public class LessonFileListRes extends BaseProtocol {
  private final List<LessonFileVal> programs;
  private final List<LessonFileVal> resources;
  private final List<LessonModuleVal> modules;

  public LessonFileListRes(
    List<LessonFileVal> programs,
    List<LessonFileVal> resources,
    List<LessonModuleVal> modules
  ) {
    super("lessonfilelist");

    // Each list is copied, so later changes to the caller's lists leave this response unchanged;
    // none of the three may be null.
    this.programs = new ArrayList<>(programs);
    this.resources = new ArrayList<>(resources);
    this.modules = new ArrayList<>(modules);
  }
}
