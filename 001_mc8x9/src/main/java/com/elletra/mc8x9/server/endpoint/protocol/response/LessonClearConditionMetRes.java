/*
 * Signals that a lesson's clear conditions are met with a bare "clearConditionsMet" message.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class LessonClearConditionMetRes extends BaseProtocol {
  public LessonClearConditionMetRes() {
    super("clearConditionsMet");
  }
}
