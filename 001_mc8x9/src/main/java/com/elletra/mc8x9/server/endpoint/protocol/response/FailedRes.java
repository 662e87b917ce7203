/*
 * Carries an error message; one constructor reports it under a given command name, the other under
 * the command "error".
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class FailedRes extends BaseProtocol {
  private final String message;

  public FailedRes(String cmd, String message) {
    super(cmd);
    this.message = message;
  }

  public FailedRes(String message) {
    super("error");
    this.message = message;
  }
}
