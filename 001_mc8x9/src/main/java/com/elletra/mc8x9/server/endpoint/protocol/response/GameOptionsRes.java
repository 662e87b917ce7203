/*
 * Copies a game-options source into a "gameoptions" response, one nullable wrapper field per
 * setting. Most values pass through as given, including null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.IGameOptions;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class GameOptionsRes extends BaseProtocol {
  /**
   * subCmd stays null; nothing in this class gives it another value.
   */
  private final String subCmd = null;
  private final Integer gamemode;
  private final Integer difficulty;
  private final Boolean allowTnt;
  private final Boolean allowWorldlock;
  private final Boolean allowOtherDimensions;
  private final Boolean allowAnimals;
  private final Boolean allowVillagers;
  private final Boolean allowMonsters;
  private final Boolean freezeHakkun;
  private final Boolean allowPvp;
  private final Boolean allowStudentRespawning;
  private final Boolean allowBuild;
  private final Boolean freezeStudents;
  private final Boolean allowChat;
  private final Boolean keepInventory;
  private final Boolean allowFly;

  public GameOptionsRes(IGameOptions options) {
    super("gameoptions");
    this.gamemode = options.getGameMode();
    this.difficulty = options.getDifficulty();
    this.allowTnt = options.getAlloTNT();
    this.allowWorldlock = options.getWorldLock();
    // Other dimensions and student respawning are reported as false whatever the options hold.
    this.allowOtherDimensions = false;
    this.allowAnimals = options.getAllowAnimals();
    this.allowVillagers = options.getAllowVillagers();
    this.allowMonsters = options.getAllowMonsters();
    this.freezeHakkun = options.getFreezeHakkun();
    this.allowPvp = options.getAllowPvp();
    this.allowStudentRespawning = false;
    this.allowBuild = options.getAllowBuilding();
    this.freezeStudents = options.getFreezeStudents();
    this.allowChat = options.getAllowChat();
    this.keepInventory = options.getKeepInventory();
    // A missing fly setting is reported as allowed: null becomes true, while true and false pass
    // through unchanged.
    Boolean fly = options.getAllowFly();
    this.allowFly = fly != null ? fly : true;
  }
}
