/*
 * Read and write access to classroom game options, with a toggle or level for each rule such as
 * game mode, difficulty, TNT, mobs, PvP, building, chat, flying and freezing. Every setter has a
 * getter for the same option.
 */
package com.elletra.mc8x9;

public interface IGameOptions {
	void setGameMode(int value);
	
	void setDifficulty(int value);
	
	void setAllowTNT(boolean value);
	
	void setWorldLock(boolean value);
	
	void setAllowAnimals(boolean value);
	
	void setAllowVillagers(boolean value);
	
	void setAllowMonsters(boolean value);
	
	void setFreezeHakkun(boolean value);
	
	void setAllowPvp(boolean value);
	
	void setAllowBuilding(boolean value);
	
	void setFreezeStudents(boolean value);
	
	void setAllowChat(boolean value);
	
	void setKeepInventory(boolean value);
	
	void setAllowFly(boolean value);
	
	// Getters
	
	Integer getGameMode();
	
	int getDifficulty();
	
	boolean getAlloTNT();
	
	boolean getWorldLock();
	
	boolean getAllowAnimals();
	
	boolean getAllowVillagers();
	
	boolean getAllowMonsters();
	
	boolean getFreezeHakkun();
	
	boolean getAllowPvp();
	
	boolean getAllowBuilding();
	
	boolean getFreezeStudents();
	
	boolean getAllowChat();
	
	boolean getKeepInventory();
	
	/**
	 * This getter returns a boxed Boolean and getGameMode returns an Integer, so a caller that
	 * unboxes either result must handle null.
	 */
	Boolean getAllowFly();
}
