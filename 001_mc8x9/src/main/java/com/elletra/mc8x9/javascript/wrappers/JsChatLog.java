/*
 * Holds one chat line for scripts: the message, sender name and optional sender UUID are set in
 * the constructor and only read back through getters.
 */
package com.elletra.mc8x9.javascript.wrappers;

import net.minecraft.entity.player.EntityPlayer;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsChatLog extends JavaScriptableObject {
	
	
	@Override
	public String getClassName() {
		return "ChatLog";
	}
	
	
	@Override
	public String toString() {
		return "ChatLog @" + Integer.toHexString(this.hashCode());
	}
	
	
	@JSConstructor
	public JsChatLog() {}
	
	public JsChatLog(String message, String playerName, EntityPlayer player) {
		this.message = message;
		this.playerName = playerName;
		// With no player the UUID stays null, so getPlayerUuid returns null while message and name
		// keep whatever was passed in.
		if (player != null) {
			this.playerUuid = player.func_110124_au().toString();
		}
	}
	
	@JSGetter
	public String getMessage() {
		return message;
	}

	@JSGetter
	public String getPlayerName() {
		return this.playerName;
	}

	@JSGetter
	public String getPlayerUuid() {
		return this.playerUuid;
	}
	
	private String message;
	private String playerName;
	private String playerUuid;
}
