/*
 * Turns a destruction event into an "entityUpdate" message with operation "delete", carrying only
 * the entity's uuid and owner id.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.events.HakkunDestroyedEvent;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class HakkunDestroyedRes extends BaseProtocol {
  private final String operation;
  private final String uuid;
  private final String ownerId;

  public HakkunDestroyedRes(HakkunDestroyedEvent event) {
    super("entityUpdate");
    this.operation = "delete";
    this.uuid = event.getUuid();
    this.ownerId = event.getOwnerId();
  }
}
