/*
 * Exposes scoreboard operations to Rhino scripts as a "Scoreboard" object whose script-side
 * constructor always throws, so instances come from Java through the one-argument constructor.
 * Most functions format a /scoreboard command string from their arguments and hand it to
 * scoreboardCommand, which queues it through runCommandAsync. Adding and removing objectives and
 * teams also passes a callback that mirrors the name into the held Scoreboard helper after the
 * command. The list functions read that helper's objectives and teams directly instead of issuing
 * a command, and getTeamCount returns a command's result to the script.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.helpers.Scoreboard;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ScriptableList;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsScoreboard extends JavaScriptableObject {
	
	/**
	 * Helper read by objectivesList and teamsList; within this class it changes only inside the
	 * add/remove callbacks below.
	 */
	private final Scoreboard scoreboard;
	
	@Override
	public String getClassName() {
		return "Scoreboard";
	}
	

	/**
	 * Leaves the helper null, so the list functions and the add/remove callbacks need an instance
	 * built with the one-argument constructor.
	 */
	public JsScoreboard() {
		this.scoreboard = null;
	}
	
	public JsScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	/**
	 * Blocks construction from script, such as new Scoreboard(), by throwing the error that
	 * ScriptUtils builds for this object.
	 */
	@JSConstructor
	public void JsConstructor() throws ConstructorNotAllowedException {
		throw ScriptUtils.contructorNotAllowedError(this);
	}
	
	@JSFunction
	public void objectivesAdd(String objective, String criteria, String displayName) {
		// Arguments are joined with single spaces exactly as given; only the objective name is
		// recorded in the helper once the command has run.
		scoreboardCommand(String.format("/scoreboard objectives add %s %s %s", objective, criteria, displayName), () -> scoreboard.addObjectives(objective));
	}
	
	@JSFunction
	public void objectivesRemove(String objective) {
		scoreboardCommand(String.format("/scoreboard objectives remove %s", objective), () -> scoreboard.removeObjectives(objective));
	}
	
	@JSFunction
	public ScriptableList objectivesList() {
		// Converts the helper's objective collection into a script list scoped to this object.
		return (ScriptableList)ScriptUtils.javaToJSList(scoreboard.getObjectives(), this);
	}
	
	@JSFunction
	public void objectivesSetDisplay(String slot, String displayName) {
		// A null callback means only the command runs; the helper's lists are not touched.
		scoreboardCommand(String.format("/scoreboard objectives setdisplay %s %s", slot, displayName), null);
	}
	
	@JSFunction
	public void playersSet(String playerName, String objective, int score) {
		// %d writes score as a plain integer, e.g. playersSet("p1", "kills", 5) sends "/scoreboard
		// players set p1 kills 5".
		scoreboardCommand(String.format("/scoreboard players set %s %s %d", playerName, objective, score), null);
	}
	
	@JSFunction
	public void playersAdd(String playerName, String objective, int count) {
		scoreboardCommand(String.format("/scoreboard players add %s %s %d", playerName, objective, count), null);
	}
	
	@JSFunction
	public void playersRemove(String playerName, String objective, int count) {
		scoreboardCommand(String.format("/scoreboard players remove %s %s %d", playerName, objective, count), null);
	}
	
	@JSFunction
	public void playersReset(String playerName) {
		scoreboardCommand(String.format("/scoreboard players reset %s", playerName), null);
	}
	
	@JSFunction
	public ScriptableList teamsList() {
		return (ScriptableList)ScriptUtils.javaToJSList(scoreboard.getTeams(), this);
	}
	
	@JSFunction
	public void teamsAdd(String teamName) {
		scoreboardCommand(String.format("/scoreboard teams add %s", teamName), () -> scoreboard.addTeams(teamName));
	}
	
	@JSFunction
	public void teamsRemove(String teamName) {
		scoreboardCommand(String.format("/scoreboard teams remove %s", teamName), () -> scoreboard.removeTeams(teamName));
	}
	
	@JSFunction
	public void teamsEmpty(String teamName) {
		scoreboardCommand(String.format("/scoreboard teams empty %s", teamName), null);
	}
	
	@JSFunction
	public void teamsJoin(String teamName, String playerName) {
		scoreboardCommand(String.format("/scoreboard teams join %s %s", teamName, playerName), null);
	}
	
	@JSFunction
	public void teamsLeave(String playerName) {
		scoreboardCommand(String.format("/scoreboard teams leave %s", playerName), null);
	}
	
	@JSFunction
	public void teamsOption(String teamName, String optionName, String optionParam) {
		scoreboardCommand(String.format("/scoreboard teams option %s %s %s", teamName, optionName, optionParam), null);
	}
	
	@JSFunction
	public int getTeamCount(String teamName) {
		// Calls runCommand rather than runCommandAsync and returns its int result straight to the
		// script.
		return runCommand(commands.GetTeamCount(teamName));
	}
	
	private interface AfterWork{void doWork();};
	
	// Runs the command asynchronously; the optional callback runs after it.
	private void scoreboardCommand(String cmd, AfterWork callback) {
		// The method reference adapts AfterWork to the callback type ScoreboardCommand takes; null
		// passes through when there is no follow-up work.
		runCommandAsync(commands.ScoreboardCommand(cmd, callback != null ? callback::doWork : null));
	}	
}
