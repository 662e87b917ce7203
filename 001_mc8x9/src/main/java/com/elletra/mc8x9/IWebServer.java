/*
 * Builds editor and teacher URLs for a player and manipulator id, and reports the license count
 * and classroom mode. Also accepts player registration.
 */
package com.elletra.mc8x9;

import java.util.UUID;

public interface IWebServer {
	String getHakkunEditorURL(String player, int manipulatorId, boolean frames, String script);

	String getTeacherURL(String plaeyr, int manipulatorId, boolean hasFrames, String ip);
	
	int getLicenseCount();
	
	boolean isClassroomMode();
	
	void addPlayer(UUID playerId, String plaeyr);
}
