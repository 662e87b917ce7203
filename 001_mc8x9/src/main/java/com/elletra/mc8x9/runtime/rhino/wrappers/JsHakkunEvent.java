/*
 * Publishes the event names scripts can subscribe to as an enum-like object, mapping each constant
 * name such as CHAT to its event identifier string. Scripts cannot create instances with new.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ScriptableEnum;

import org.mozilla.javascript.annotations.JSConstructor;

public class JsHakkunEvent extends ScriptableEnum {

	@Override
	public String getClassName() {
		return "HakkunEvent";
	}

	@JSConstructor
	public void JsConstructor() throws ConstructorNotAllowedException {
		throw ScriptUtils.contructorNotAllowedError(this);
	}

	/**
	 * Keys are the names scripts read; values are the event strings passed on.
	 */
	public JsHakkunEvent() {
		enumMap.put("CHAT", "8x9craft.chat");
		enumMap.put("BLOCKCHANGED", "8x9craft.blockchange");
		enumMap.put("REDSTONECHANGED", "8x9craft.redstonechange");
		enumMap.put("INVENTORYCHANGED", "8x9craft.inventorychange");
	}

}
