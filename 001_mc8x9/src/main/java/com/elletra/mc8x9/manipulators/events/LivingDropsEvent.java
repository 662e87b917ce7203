/*
 * Cancelable event of type 8x9craft.livingdrops with only LivingEvent's position, entity id and
 * name.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IBlockPos;

public class LivingDropsEvent extends LivingEvent {
  public LivingDropsEvent(IBlockPos pos, int entityId, String entityName) {
    super(pos, entityId, entityName);
  }

  @Override
  public String getType() {
    return "8x9craft.livingdrops";
  }
}
