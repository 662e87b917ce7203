/*
 * Carries a "getcode" reply of an id, a crab id and a message, each set once in the constructor.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class GetCodeRes extends BaseProtocol {
  private final String id;
  private final String crabId;
  private final String message;

  public GetCodeRes(String id, String crabId, String message) {
    super("getcode");
    this.id = id;
    this.crabId = crabId;
    this.message = message;
  }
}
