/*
 * Cancelable damage event of type 8x9craft.livingdamage. It adds the damage type name and amount
 * to LivingEvent's position, id and name.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IBlockPos;

public class LivingDamageEvent extends LivingEvent {
  private String damageType;
  private float amount;

  public LivingDamageEvent(IBlockPos pos, int entityId, String entityName, String damageType, float amount) {
    super(pos, entityId, entityName);
    this.damageType = damageType;
    this.amount = amount;
  }

  @Override
  public String getType() {
    return "8x9craft.livingdamage";
  }

  public String getDamageType() {
    return damageType;
  }

  public float getAmount() {
    return amount;
  }
}
