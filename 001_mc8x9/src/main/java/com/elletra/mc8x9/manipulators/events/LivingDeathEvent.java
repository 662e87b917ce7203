/*
 * Cancelable event of type 8x9craft.livingdeath with only LivingEvent's position, entity id and
 * name.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IBlockPos;

public class LivingDeathEvent extends LivingEvent {

  public LivingDeathEvent(IBlockPos pos, int entityId, String entityName) {
    super(pos, entityId, entityName);
  }

  @Override
  public String getType() {
    return "8x9craft.livingdeath";
  }
}
