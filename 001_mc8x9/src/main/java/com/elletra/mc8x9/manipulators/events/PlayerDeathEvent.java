/*
 * Cancelable event of type 8x9craft.playerdeath recording the player, position, damage type and
 * damage source, all fixed at construction.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;

public class PlayerDeathEvent extends CancelableEvent {
  private final IBlockPos pos;
  private final String damageType;
  private final String damageSource;
  private final IPlayer player;

  public PlayerDeathEvent(IPlayer player, IBlockPos pos, String damageType, String damageSource) {
    this.player = player;
    this.pos = pos;
    this.damageType = damageType;
    this.damageSource = damageSource;
  }

  @Override
  public String getType() {
    return "8x9craft.playerdeath";
  }

  public IBlockPos getPos() {
    return pos;
  }

  /**
   * The name is read from player on each call, so a null player makes this throw
   * NullPointerException.
   */
  public String getPlayerName() {
    return player.getName();
  }

  public String getDamageType() {
    return damageType;
  }

  public String getDamageSource() {
    return damageSource;
  }

  public IPlayer getPlayer() {
    return player;
  }
}
