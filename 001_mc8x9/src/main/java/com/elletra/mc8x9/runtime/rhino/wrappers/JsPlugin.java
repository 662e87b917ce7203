/*
 * Gives scripts access to a plugin through one call function, which sends a string to the plugin
 * and returns its string reply. Scripts cannot create this object with new; the Java constructor
 * supplies the plugin.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.runtime.I8x9CraftPlugin;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsPlugin extends JavaScriptableObject {

	@Override
	public String getClassName() {
		return "Plugin";
	}

	/**
	 * Only the Java constructor sets this; the no-arg form leaves it null.
	 */
	private I8x9CraftPlugin plugin;

	public JsPlugin() {
		plugin = null;
	}

	@JSConstructor
	public void JsConstructor() throws ConstructorNotAllowedException {
		throw ScriptUtils.contructorNotAllowedError(this);
	}

	public JsPlugin(I8x9CraftPlugin plugin)
	{
		this.plugin = plugin;
	}

	@JSFunction
	public String call(String param)
	{
		return plugin.call(param);
	}
}
