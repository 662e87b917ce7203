/*
 * Acknowledges a finished lesson with an "ack" message that carries no other data.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class FinishLessonRes extends BaseProtocol {
  public FinishLessonRes() {
    super("ack");
  }
}
