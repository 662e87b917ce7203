/*
 * Gives scripts control over a protected area's rules: which players it affects, and whether
 * breaking, using and placing blocks, using items, living drops and living damage are allowed.
 * Every script function forwards straight to the wrapped IPermissionArea, so the area keeps all
 * the state and this object holds only the reference.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.interfaces.IPermissionArea;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsPermissionsArea extends JavaScriptableObject {

	@Override
	public String getClassName() {
		return "PermissionsArea";
	}

	private IPermissionArea area;

	/**
	 * New from a script sets no area; a working wrapper comes from the constructor that takes an
	 * IPermissionArea.
	 */
	@JSConstructor
	public JsPermissionsArea() {
	}

	/**
	 * Lets Java code get the wrapped area back.
	 */
	public IPermissionArea getArea()
	{
		return this.area;
	}

	public JsPermissionsArea(IPermissionArea area) {
		this.area = area;
	}

	/**
	 * Players are identified by their name string.
	 */
	@JSFunction
	public void addAffectedUser(String playerName) {
		area.addAffectedPlayer(playerName);
	}

	@JSFunction
	public void removeAffectedUser(String playerName) {
		area.removeAffectedPlayer(playerName);
	}

	@JSFunction
	public boolean isAffectedUser(String playerName) {
		return this.area.isPlayerAffected(playerName);
	}

	@JSFunction
	public boolean isAllowBreakBlock() {
		return area.isBreakBlockAllowed();
	}

	/**
	 * Each allow function sets one flag, and its isAllow partner reads the same flag back.
	 */
	@JSFunction
	public void allowBreakBlock(boolean allow) {
		this.area.setBreakBlockAllowed(allow);
	}

	@JSFunction
	public void allowUseBlock(boolean allow) {
		this.area.setUseBlockAllowed(allow);
	}

	@JSFunction
	public boolean isAllowUseBlock() {
		return this.area.isUseBlockAllowed();
	}

	@JSFunction
	public void allowUseItem(boolean b) {
		this.area.setUseItemAllowed(b);
	}

	@JSFunction
	public boolean isAllowUseItem() {

		return this.area.isUseItemAllowed();
	}

	@JSFunction
	public void allowPlaceBlock(boolean allow) {
		this.area.setPlaceBlockAllowed(allow);
	}

	@JSFunction
	public boolean isAllowPlaceBlock() {
		return this.area.isPlaceBlockAllowed();
	}

	@JSFunction
	public void allowLivingDrops(boolean allow) {
		this.area.setLivingDropsAllowed(allow);
	}

	@JSFunction
	public boolean isAllowLivingDrops() {
		return this.area.isLivingDropsAllowed();
	}

	@JSFunction
	public void allowLivingDamage(boolean allow) {
		this.area.setLivingDamageAllowed(allow);
	}

	@JSFunction
	public boolean isAllowLivingDamage() {
		return this.area.isLivingDamageAllowed();
	}
}
