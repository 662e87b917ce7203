/*
 * Immutable chat event of type 8x9craft.chat carrying the message text plus the sender's name and
 * UUID as plain strings.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IEvent;

public class ChatEvent implements IEvent {

  private final String message;
  private final String playerName;
  private final String playerUuid;

  /**
   * The first parameter is the message. All three values are stored as given, unchecked.
   */
  public ChatEvent(String msg, String playerName, String playerUuid) {
    message = msg;
    this.playerUuid = playerUuid;
    this.playerName = playerName;
  }

  @Override
  public String getType() {
    return "8x9craft.chat";
  }

  public String getMessage() {
    return message;
  }

  public String getPlayerName() {
    return playerName;
  }

  public String getPlayerUuid() {
    return playerUuid;
  }

}
