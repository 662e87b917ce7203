/*
 * Request extending BaseProtocol with a subCmd string and a set of optional settings: two Integer
 * values and fourteen Boolean flags. Every setting is boxed, so each one can be absent on its own
 * and reads as null. A reader must check for null before unboxing any of them, or a
 * NullPointerException follows.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class GameOptionsReq extends BaseProtocol {

	/**
	 * subCmd is a free-form string that this class puts no limits on.
	 */
	private final String subCmd = null;

	/**
	 * These are raw Integer codes passed through with no range check here; null means the value
	 * was not sent.
	 */
	private final Integer gamemode = null;
	private final Integer difficulty = null;

	private final Boolean allowTnt = null;
	private final Boolean allowWorldlock = null;
	private final Boolean allowOtherDimensions = null;
	private final Boolean allowAnimals = null;
	private final Boolean allowVillagers = null;
	private final Boolean allowMonsters = null;

	private final Boolean freezeHakkun = null;
	private final Boolean allowPvp = null;
	private final Boolean allowStudentRespawning = null;
	private final Boolean allowBuild = null;

	private final Boolean freezeStudents = null;
	private final Boolean allowChat = null;
	private final Boolean keepInventory = null;
	private final Boolean allowFly = null;

	/**
	 * Each getter returns the boxed field as stored, with no default applied, so an explicit false
	 * and an absent flag stay distinguishable.
	 */
	public String getSubCmd() {
		return subCmd;
	}

	public Integer getGamemode() {
		return gamemode;
	}

	public Integer getDifficulty() {
		return difficulty;
	}

	public Boolean getAllowTnt() {
		return allowTnt;
	}

	public Boolean getAllowWorldlock() {
		return allowWorldlock;
	}

	public Boolean getAllowOtherDimensions() {
		return allowOtherDimensions;
	}

	public Boolean getAllowAnimals() {
		return allowAnimals;
	}

	public Boolean getAllowVillagers() {
		return allowVillagers;
	}

	public Boolean getAllowMonsters() {
		return allowMonsters;
	}

	public Boolean getFreezeHakkun() {
		return freezeHakkun;
	}

	public Boolean getAllowPvp() {
		return allowPvp;
	}

	public Boolean getAllowStudentRespawning() {
		return allowStudentRespawning;
	}

	public Boolean getAllowBuild() {
		return allowBuild;
	}

	public Boolean getFreezeStudents() {
		return freezeStudents;
	}

	public Boolean getAllowChat() {
		return allowChat;
	}

	public Boolean getKeepInventory() {
		return keepInventory;
	}

	public Boolean getAllowFly() {
		return allowFly;
	}

}
