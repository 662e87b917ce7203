/*
 * Wraps an AI task entry for scripts by copying its priority and wrapping its task when the entry
 * is built, and it stops scripts from creating one with new.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.manipulators.ai.EntityAITaskEntry;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.annotations.JSConstructor;

public class JsEntityAITaskEntry extends JavaScriptableObject {

	private int priority = 0;
	private JsEntityAITask task;

	@Override
	public String getClassName() {
		return "EntityAITaskEntry";
	}

	@JSConstructor
	public void JsConstructor() throws ConstructorNotAllowedException {
		throw ScriptUtils.contructorNotAllowedError(this);
	}

	public JsEntityAITaskEntry() {
	}

	/**
	 * Package-private, so only Java code in this package can build a filled entry; the no-arg form
	 * leaves priority at 0 and task null.
	 */
	JsEntityAITaskEntry(EntityAITaskEntry entry) {
		priority = entry.priority;
		task = new JsEntityAITask(entry.task);
	}
}
