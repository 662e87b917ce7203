/*
 * Cancelable base for living-entity events. It holds the position, entity id and name set once at
 * construction, and each subclass supplies only its type string.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IBlockPos;

public abstract class LivingEvent extends CancelableEvent {
  private IBlockPos pos;
  private int entityId;
  private String entityName;

  public LivingEvent(IBlockPos pos, int entityId, String entityName) {
    this.pos = pos;
    this.entityId = entityId;
    this.entityName = entityName;
  }

  @Override
  public abstract String getType();

  public IBlockPos getPos() {
    return pos;
  }

  public int getEntityId() {
    return entityId;
  }

  public String getEntityName() {
    return entityName;
  }
}
