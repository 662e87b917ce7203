/*
 * Gets or changes the game client's options. run first loads the current options object into a
 * field. For the subcommand "get" it returns that object; for "set" it applies each non-null
 * request value to it and then returns it. Any other subcommand, or a null request, gives null.
 * setGameoption relies on run having filled the field first.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IGameOptions;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.GameOptionsReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.GameOptionsRes;

public class GameOptionsCommand extends ServerCommand {
	
	/**
	 * Holds the options loaded by the latest run, and is shared by all calls on this instance.
	 */
	private IGameOptions gameOption;
	
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		GameOptionsReq data = gson.fromJson(jsonObject, GameOptionsReq.class);
		if(data != null) {
			gameOption = Craft8x9WebServer.instance().gameClient.gameOptions();
			String subcmd = data.getSubCmd();
			// A null subCmd throws a NullPointerException here, because equals is called on it.
			if(subcmd.equals("get")) {
				return new GameOptionsRes(gameOption);
			} else if(subcmd.equals("set")) {
				setGameoption(data);
				// The reply after a set holds the same options object, so it reflects the values
				// just applied.
				return new GameOptionsRes(gameOption);
			}
		}
		return null;
	}

	private void setGameoption(GameOptionsReq data) {
		// A null field means "leave unchanged", so one request can set any subset of the options.
		if(data.getGamemode() != null)
			gameOption.setGameMode(data.getGamemode());
		if(data.getDifficulty() != null)
			gameOption.setDifficulty(data.getDifficulty());
		if(data.getAllowTnt() != null)
			gameOption.setAllowTNT(data.getAllowTnt());
		if(data.getAllowWorldlock() != null)
			gameOption.setWorldLock(data.getAllowWorldlock());
		if(data.getAllowOtherDimensions() != null) {
		}
		if(data.getAllowAnimals() != null)
			gameOption.setAllowAnimals(data.getAllowAnimals());
		if(data.getAllowVillagers() != null)
			gameOption.setAllowVillagers(data.getAllowVillagers());
		if(data.getAllowMonsters() != null)
			gameOption.setAllowMonsters(data.getAllowMonsters());
		// Changing the freeze flag, whether to true or false, also force-stops every manipulator
		// that the game client returns.
		if(data.getFreezeHakkun() != null) {
			gameOption.setFreezeHakkun(data.getFreezeHakkun());
			IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
			gameClient.getManipulators().forEach(manipulator -> gameClient.forceStop(manipulator));
		}
		if(data.getAllowPvp() != null)
			gameOption.setAllowPvp(data.getAllowPvp());
		if(data.getAllowStudentRespawning() != null) {
		}
		if(data.getAllowBuild() != null)
			gameOption.setAllowBuilding(data.getAllowBuild());
		if(data.getFreezeStudents() != null)
			gameOption.setFreezeStudents(data.getFreezeStudents());
		if(data.getAllowChat() != null)
			gameOption.setAllowChat(data.getAllowChat());
		if(data.getKeepInventory() != null)
			gameOption.setKeepInventory(data.getKeepInventory());
		if(data.getAllowFly() != null)
			gameOption.setAllowFly(data.getAllowFly());
		
	}
	
}
