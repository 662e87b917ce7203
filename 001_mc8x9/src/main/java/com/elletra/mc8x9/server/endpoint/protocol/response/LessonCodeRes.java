/*
 * Carries a lesson's source text, set once in the constructor.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class LessonCodeRes extends BaseProtocol {
  private final String source;

  public LessonCodeRes(String source) {
    this.source = source;
  }
}
